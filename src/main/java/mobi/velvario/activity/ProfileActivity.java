/*
 * Lets the signed-in user view and edit their profile, then saves it to the server and the local
 * store. onCreate fills the form from the local profile, then starts DownloadProfile, which reads
 * the token file into token and loads the server's values into the profile fields. Saving from
 * Back or Up goes through sendDataToServer, which copies the form into those fields and posts them
 * with SendJsonDataToServer. On success the fields are written locally as a new ProfileInfo and
 * LoadDataActivity runs; its return leads to MainActivity. While resumed, a background thread
 * checks connectivity every 10 s and posts the check to the UI thread through mHandler.
 */
package mobi.velvario.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.activity_helper.AvatarActivity;
import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.helper.MyHttpURLConnection;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.AvatarInfo;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Endpoint that SendJsonDataToServer posts the edited profile JSON to.
     */
    private static String url_update = "https://service.example/api/user/update";
    /**
     * Base URL for the profile GET in DownloadProfile; the token is appended as a query parameter.
     */
    private static String url_string = "https://service.example/api/user";

    private ProgressDialog pDialog;
    /**
     * Name of the app-private file that DownloadProfile reads the session token from via
     * openFileInput.
     */
    private String file = "token";

    /**
     * Shared by download, save and logout. DownloadProfile appends to it character by character
     * rather than assigning it, so it holds the file's contents only if it was empty before that
     * read.
     */
    String token = "";

    /**
     * Filled from the update response by SendJsonDataToServer and read in its onPostExecute; shown
     * as the failure message, and the value "invalid token" triggers logout.
     */
    private String reason;
    /**
     * Boxed so null can mean "no usable response"; onPostExecute treats null the same as false.
     */
    private Boolean success;
    /**
     * Created with the activity on the main thread, so runnables the poller posts here run on the
     * UI thread, where dialogs can be shown.
     */
    Handler mHandler = new Handler();

    private MaterialBetterSpinner materialDesignSpinnerProvince;
    private MaterialBetterSpinner materialDesignSpinnerGrade;
    private CheckBox chkSendNotifications;
    private CheckBox chkShowOnLeaderboard;

    /**
     * Volatile so the poller thread sees the false written by onPause on the main thread.
     */
    volatile boolean isRunning = true;
    /**
     * A new thread is created on every onResume and interrupted on every onPause.
     */
    private Thread poller;

    /**
     * Values that get saved: DownloadProfile sets them from the server, sendDataToServer
     * overwrites them from the form, and a successful update writes them into the local profile.
     */
    String username, firstName, lastname, email, mobile, school, province;
    int grade, avatarId;
    ImageView mImage;
    ProfileInfo profile;
    EditText edit_username;
    EditText edit_firstname;
    EditText edit_surname;
    EditText edit_email;
    EditText edit_mobile;
    EditText edit_password;
    EditText edit_7;
    EditText edit_school;
    EditText edit_9;

    /**
     * Taken from the local profile in onCreate and decides whether school, province and grade can
     * be edited; DownloadProfile may later replace it, which then only changes what is stored
     * locally after a save.
     */
    Boolean allowSchoolEdits;
    Boolean sendNotifications = false;
    Boolean showOnLeaderboard = false;

    /**
     * Province as text, updated by the province dropdown listener and sent as "province"; stays
     * empty when the stored province is the "null" marker and nothing is picked.
     */
    private String spinner_province="";
    /**
     * Grade as text, e.g. "10"; updated by the grade dropdown and parsed back to an int when a
     * learner grade is saved.
     */
    private String spinner_grade="";
    /**
     * Grade from the local profile; 8 to 12 is handled as a learner grade, any other value as a
     * teacher.
     */
    private int init_grade;

    private String  file_grade = "current_grade";

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_edit_profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Edit your profile");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_firstname = (EditText) findViewById(R.id.edit_firstname);
        edit_surname = (EditText) findViewById(R.id.edit_surname);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_school = (EditText) findViewById(R.id.edit_school);

        // The local profile marks missing values with the literal string "null", so each field
        // below shows empty text for it instead.
        profile = UserData.db.getProfile();

        if(profile.getUsername().equals("null")){
            edit_username.setText("");
        } else {
            edit_username.setText(profile.getUsername());
        }

        if(profile.getFirstname().equals("null")){
            edit_firstname.setText("");
        } else {
            edit_firstname.setText(profile.getFirstname());
        }

        if(profile.getLastname().equals("null")){
            edit_surname.setText("");
        } else {
            edit_surname.setText(profile.getLastname());
        }

        if(profile.getEmail().equals("null")){
            edit_email.setText("");
        } else {
            edit_email.setText(profile.getEmail());
        }

        if(profile.getMobile().equals("null")){
            edit_mobile.setText("");
        } else {
            edit_mobile.setText(profile.getMobile());
        }

        // Sentinel text; sendDataToServer omits the password unless the field no longer reads
        // "null" and is longer than two characters.
        edit_password.setText("null");

        if(profile.getSchool().equals("null")){
            edit_school.setText("");
        } else {
            edit_school.setText(profile.getSchool());
        }

        init_grade = profile.getGrade();
        sendNotifications = profile.getSendNotify();
        showOnLeaderboard = profile.getShowOn();
        avatarId = profile.getAvatarId();

        allowSchoolEdits = profile.getAllowSchool();

        // Starts as the stored grade so a save without picking keeps it; init_grade 10 gives "10".
        spinner_grade = String.valueOf(init_grade);

        if(!profile.getProvince().equals("null")){
            spinner_province = profile.getProvince();
        }

        // Done before the spinners are built, which read the same flag to lock province and grade.
        if(!allowSchoolEdits){
            disableEditText();
        }

        mImage = (ImageView) findViewById(R.id.image_avatar_edit);
        // Uses the avatarId read from the profile just above.
        getProfileAvatar();

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, AvatarActivity.class);
                // Request code 1 is handled in onActivityResult, which reads the chosen avatarId.
                startActivityForResult(intent, 1);
            }
        });

        // These need allowSchoolEdits, spinner_province, spinner_grade and the notification flags,
        // all set above.
        addItemsOnSpinner();
        addGradeOnSpinner();
        addListenerOnSendNotifications();
        addListenerOnShowOnLeaderboard();
        // Runs asynchronously, so token stays empty until the background read of the token file
        // has finished.
        new DownloadProfile().execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity has become visible (it is now "resumed").
        this.isRunning = true;

        // The first connectivity check happens 10 s after resuming, then every 10 s while
        // isRunning stays true.
        poller = new Thread(new Runnable() {

            @Override
            public void run() {
                // onPause clears isRunning and wakes the loop from its 10 s sleep, so it ends
                // without another check.
                while(isRunning){
                    try {
                        Thread.sleep(10000);
                        // Connectivity and dialogs are handled on the UI thread, so the check is
                        // posted rather than run on this thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                alertIfOffline();
                            }
                        });

                    } catch (Exception e) {
                    }
                }
            }
        });
        poller.start();

        // Send a screen view when the Activity is displayed to the user.
        mTracker.setScreenName("ProfileActivity");
        // One screen-view hit is sent on every resume, including returns from the avatar picker.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Another activity is taking focus (this activity is about to be "paused").
        this.isRunning = false;
        // The interrupt wakes the thread from its sleep at once instead of after up to 10 s.
        poller.interrupt();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, so both null and a
     * not-connected network count as offline. Cancelling the dialog keeps the user here, and while
     * still offline the poller shows another one every 10 s.
     */
    private void alertIfOffline(){

        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null || !networkInfo.isConnected()) {
            AlertDialog.Builder alertOffline = new AlertDialog.Builder(this);

            alertOffline.setTitle("Problem connecting to StudyHub");
            alertOffline.setMessage("Unfortunately the app could not connect to StudyHub at this time. Please check your internet connection or airtime and try again.");
            // The only button leaves the screen for MainActivity without saving.
            alertOffline.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(ProfileActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            alertOffline.setCancelable(true);
            alertOffline.create().show();

            Toast.makeText(this, "Network Not Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the server copy of the profile behind a transparent loader dialog, which
     * onPostExecute dismisses whatever the outcome.
     */
    private class DownloadProfile extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(ProfileActivity.this, null, null);
            pDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected String doInBackground(String... args) {

            int i;

            try {
                // Reads one byte at a time and casts each to a char, so only single-byte text
                // comes through unchanged; a missing file is swallowed and leaves token as it was.
                FileInputStream fin = openFileInput(file);
                while ((i = fin.read()) != -1) {
                    token = token + Character.toString((char)i);
                }
                fin.close();
            } catch (Exception e) {}

            String url = url_string + "?token=" + token;

            StringBuilder str = new StringBuilder();
            String output;
            output = MyHttpURLConnection.getData(url);

            try {
                // A response that is not valid JSON throws JSONException, which is printed, and
                // null is returned with the fields unchanged.
                JSONObject response_object = new JSONObject(output);

                // Each getter throws if its key is missing, so a missing key stops the assignments
                // there; fields listed later keep their earlier values.
                username = response_object.getString("username");
                firstName = response_object.getString("firstName");
                lastname = response_object.getString("lastName");
                email = response_object.getString("email");
                mobile = response_object.getString("mobile");
                allowSchoolEdits = response_object.getBoolean("allowSchoolEdits");
                grade = response_object.getInt("grade");
                school = response_object.getString("school");
                province = response_object.getString("province");
                sendNotifications = response_object.getBoolean("sendNotifications");
                showOnLeaderboard = response_object.getBoolean("showOnLeaderboard");
                avatarId = response_object.getInt("avatarId");

                // str is never appended to, so success returns an empty string; onPostExecute
                // ignores the result either way.
                return str.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String result) {

            pDialog.dismiss();

        }
    }

    /**
     * setKeyListener(null) also blocks typing, so the field stays read-only even if it regains
     * focus.
     */
    private void disableEditText() {
        edit_school.setFocusable(false);
        edit_school.setEnabled(false);
        edit_school.setKeyListener(null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating; the menu is built in onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Cleared first because onPrepareOptionsMenu runs each time the menu is prepared, and
        // inflating again would duplicate the items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_profile, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            // Logout only happens after the user confirms with Ok.
            case R.id.logout:

                AlertDialog.Builder alertLogout = new AlertDialog.Builder(this);

                alertLogout.setTitle("Logout");
                alertLogout.setMessage("Are you sure you want to sign out?");

                alertLogout.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        initLogOut();
                    }
                });

                alertLogout.setNegativeButton("Cancel", null);
                alertLogout.setCancelable(true);
                alertLogout.create().show();
                break;


            // The toolbar Up button offers the same save prompt as onBackPressed, but this path
            // also calls SendSync.clearSync before saving.
            case android.R.id.home:

                AlertDialog.Builder alertProfile = new AlertDialog.Builder(this);

                alertProfile.setTitle("Save changes");
                alertProfile.setMessage("Would you like to save profile changes?");
                alertProfile.setPositiveButton("Yes",new  DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        edit_username.setText(edit_username.getText().toString());
                        edit_firstname.setText(edit_firstname.getText().toString());
                        edit_surname.setText(edit_surname.getText().toString());
                        edit_email.setText(edit_email.getText().toString());
                        edit_mobile.setText(edit_mobile.getText().toString());
                        edit_password.setText(edit_password.getText().toString());
                        edit_school.setText(edit_school.getText().toString());

                        SendSync.clearSync(ProfileActivity.this);
                        // The activity stays open while the update runs; on success it leaves
                        // through LoadDataActivity, on failure it shows a dialog or logs out.
                        sendDataToServer();

                    }
                });

                // No discards the edits and returns to MainActivity.
                alertProfile.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                alertProfile.setCancelable(true);
                alertProfile.create().show();

                break;

            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    /**
     * Calls the application's logOut before the server logout request; the request reads the token
     * from this activity's field.
     */
    private void initLogOut() {
        XkitApplication application = (XkitApplication) getApplication();
        application.logOut(ProfileActivity.this, false);
        logOut();
    }

    /**
     * Posts the current token as JSON to the logout endpoint on a background thread; the response
     * is read and discarded and errors are only printed. onPostExecute runs after every return
     * path, so the user always ends up in MainActivity whether or not the request succeeded.
     */
    private void logOut() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                HttpURLConnection urlConnection = null;

                String path = "https://service.example/api/user/logout";

                try {
                    URL url = new URL(path);
                    urlConnection= (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.connect();

                    JSONObject jsonObject = new JSONObject();

                    // Sends whatever DownloadProfile has read from the token file so far; empty if
                    // that read has not happened.
                    jsonObject.put("token", token);

                    Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8"));
                    writer.write(jsonObject.toString());
                    writer.close();

                    // Reading the response body waits for the request to complete; its contents
                    // are not used.
                    InputStream inputStream = urlConnection.getInputStream();
                    StringBuffer buffer = new StringBuffer();
                    if (inputStream == null) {
                        // Nothing to do.
                        return null;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }

                    if (buffer.length() == 0) {
                        // Stream was empty.  No point in parsing.
                        return null;
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if(urlConnection!=null)
                        urlConnection.disconnect();
                }

                return null;
            }

            protected void onPostExecute(Void objects) {

                Intent intent_logout = new Intent(ProfileActivity.this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task
                // instead of stacking a new one on them.
                intent_logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_logout);
                finish();

            }

        }.execute();

    }

    /**
     * avatarId 0 means no avatar: the bundled no_avatar.png is shown and the "change picture"
     * label gets 15 dp of bottom padding. Otherwise the asset file name is looked up in the local
     * avatar table. An asset IOException is swallowed and leaves the previous image in place.
     */
    public void getProfileAvatar(){

        try {

            if(avatarId == 0) {

                float density = getResources().getDisplayMetrics().density;
                // Converts 15 dp to pixels with rounding, e.g. density 2.0 gives 30.5, truncated
                // to 30 px, and density 1.5 gives 23 px.
                int dpBot = (int) ((15 * density) + 0.5f);
                TextView changeText = (TextView) findViewById(R.id.change_picture);
                changeText.setPadding(0,0,0,dpBot);

                String file = "no_avatar.png";
                Drawable d = Drawable.createFromStream(getAssets().open("avatars/" + file), null);
                mImage.setImageDrawable(d);

            } else {

                TextView changeText = (TextView) findViewById(R.id.change_picture);
                changeText.setPadding(0,0,0,0);

                AvatarInfo avatarInfo = null;

                avatarInfo = UserData.db.getAvatar(avatarId);
                String file = avatarInfo.getFile();
                Drawable d = Drawable.createFromStream(getAssets().open("avatars/" + file), null);
                mImage.setImageDrawable(d);

            }

        } catch(IOException e) { }
    }

    /**
     * Without school edits it only shows the stored province, disabled. Otherwise it offers nine
     * fixed provinces, and a pick replaces spinner_province; without a pick the stored value is
     * saved again.
     */
    public void addItemsOnSpinner() {

        materialDesignSpinnerProvince = (MaterialBetterSpinner)findViewById(R.id.edit_province);

        if (!allowSchoolEdits){
            materialDesignSpinnerProvince.setText(spinner_province);
            materialDesignSpinnerProvince.setEnabled(false);
            materialDesignSpinnerProvince.setFocusable(false);
        } else {
            materialDesignSpinnerProvince.setText(spinner_province);
            materialDesignSpinnerProvince.setEnabled(true);
            materialDesignSpinnerProvince.setFocusable(true);
            List<String> province_list = new ArrayList<String>();
            province_list.add("Eastern Cape");
            province_list.add("Free State");
            province_list.add("Gauteng");
            province_list.add("KwaZulu-Natal");
            province_list.add("Limpopo");
            province_list.add("Mpumalanga");
            province_list.add("Northern Cape");
            province_list.add("North West");
            province_list.add("Western Cape");

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, province_list);

            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            materialDesignSpinnerProvince.setAdapter(arrayAdapter);

            materialDesignSpinnerProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    spinner_province = arrayAdapter.getItem(position);
                }
            });

        }
    }

    /**
     * Without school edits it shows the stored grade, disabled. Otherwise grades 8 to 12 get a
     * picker for 8 to 12, and any other stored grade shows "Teacher", disabled. In the teacher
     * case spinner_grade keeps the numeric text, and sendDataToServer sends init_grade instead;
     * e.g. init_grade 0 shows "Teacher" and saves 0.
     */
    public void addGradeOnSpinner() {

        materialDesignSpinnerGrade = (MaterialBetterSpinner)findViewById(R.id.edit_grade);

        if (!allowSchoolEdits){
            materialDesignSpinnerGrade.setText(spinner_grade);
            materialDesignSpinnerGrade.setEnabled(false);
            materialDesignSpinnerGrade.setFocusable(false);
        } else {
            materialDesignSpinnerGrade.setEnabled(true);
            materialDesignSpinnerGrade.setFocusable(true);

            List<String> grade_list = new ArrayList<String>();

            if(init_grade >= 8 && init_grade <= 12) {
                materialDesignSpinnerGrade.setText(spinner_grade);
                grade_list.add("8");
                grade_list.add("9");
                grade_list.add("10");
                grade_list.add("11");
                grade_list.add("12");

                materialDesignSpinnerGrade.setEnabled(true);
                materialDesignSpinnerGrade.setClickable(true);
            } else {
                materialDesignSpinnerGrade.setText("Teacher");
                grade_list.add("Teacher");

                materialDesignSpinnerGrade.setEnabled(false);
                materialDesignSpinnerGrade.setClickable(false);
            }

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, grade_list);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            materialDesignSpinnerGrade.setAdapter(arrayAdapter);

            materialDesignSpinnerGrade.setSelected(true);
            // Highlights position 1 of the dropdown ("9" for learners) and leaves spinner_grade
            // unchanged.
            materialDesignSpinnerGrade.setListSelection(1);

            materialDesignSpinnerGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only values from grade_list ever reach spinner_grade here, so the later
                    // Integer.parseInt gets numeric text on the learner path.
                    spinner_grade = arrayAdapter.getItem(position);
                }
            });
        }
    }

    public void addListenerOnSendNotifications() {

        chkSendNotifications = (CheckBox) findViewById(R.id.receive_email_edit);
        // The checkbox starts from the stored flag; each click copies the checked state into
        // sendNotifications for the next save.
        chkSendNotifications.setChecked(sendNotifications);

        chkSendNotifications.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //is the checkbox checked?
                if (((CheckBox) v).isChecked()) {
                    sendNotifications = true;
                }else {
                    sendNotifications = false;
                }
            }
        });
    }

    public void addListenerOnShowOnLeaderboard() {

        chkShowOnLeaderboard = (CheckBox) findViewById(R.id.show_rank_edit);
        // Same pattern as the notification box: the stored flag sets the initial state, and clicks
        // update showOnLeaderboard.
        chkShowOnLeaderboard.setChecked(showOnLeaderboard);

        chkShowOnLeaderboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //is the checkbox checked?
                if (((CheckBox) v).isChecked()) {
                    showOnLeaderboard = true;
                }else {
                    showOnLeaderboard = false;
                }
            }
        });
    }

    /**
     * Copies the form into the shared fields so a successful response can store exactly what was
     * sent, builds the update JSON with the token, and starts SendJsonDataToServer.
     */
    public void sendDataToServer(){

        JSONObject post_dict = new JSONObject();

        try {

                post_dict.put("token", token);

                username = edit_username.getText().toString();
                firstName = edit_firstname.getText().toString();
                lastname = edit_surname.getText().toString();
                email = edit_email.getText().toString();
                mobile = edit_mobile.getText().toString();
                school = edit_school.getText().toString();
                province = spinner_province;

                post_dict.put("username", username);
                post_dict.put("firstName", firstName);
                post_dict.put("lastName", lastname);
                post_dict.put("email", email);
                post_dict.put("mobile", mobile);

            // Learner grades go out as the chosen text, e.g. "11", and are parsed to 11 for local
            // storage; any other grade goes out as the stored number unchanged.
            if(init_grade >= 8 && init_grade <= 12){
                post_dict.put("grade", spinner_grade);
                grade = Integer.parseInt(spinner_grade);
            } else {
                post_dict.put("grade", init_grade);
                grade = init_grade;
            }

                post_dict.put("school", school);
                post_dict.put("province", province);
                post_dict.put("sendNotifications", sendNotifications);
                post_dict.put("showOnLeaderboard", showOnLeaderboard);
                post_dict.put("avatarId", avatarId);

                String password = edit_password.getText().toString();
                // A password is included only when edited away from the "null" sentinel and longer
                // than two characters; "ab" is left out, "abc" is sent.
                if(!password.equals("null") && password.length() > 2) {
                    post_dict.put("password", password);
                }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The token is put first, so the JSON is non-empty unless that very first put failed.
        if(post_dict.length()>0) {
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
    }

    /**
     * Does not call super, so Back leaves only through No or a successful save; cancelling the
     * dialog keeps the user on the form. Unlike the Up path it does not call SendSync.clearSync.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertProfile = new AlertDialog.Builder(this);

        alertProfile.setTitle("Save changes");
        alertProfile.setMessage("Would you like to save profile changes?");
        alertProfile.setPositiveButton("Yes",new  DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                edit_username.setText(edit_username.getText().toString());
                edit_firstname.setText(edit_firstname.getText().toString());
                edit_surname.setText(edit_surname.getText().toString());
                edit_email.setText(edit_email.getText().toString());
                edit_mobile.setText(edit_mobile.getText().toString());
                edit_password.setText(edit_password.getText().toString());
                edit_school.setText(edit_school.getText().toString());

                sendDataToServer();

            }
        });

        alertProfile.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        alertProfile.setCancelable(true);
        alertProfile.create().show();

    }

    /**
     * Posts the profile JSON, reads the whole response and parses success and reason into the
     * activity's fields, which onPostExecute then reads on the UI thread.
     */
    class SendJsonDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String JsonRequest = params[0];
            BufferedReader reader=null;
            HttpURLConnection urlConnection = null;
            // Reset so a result from an earlier save cannot leak into this one when the request
            // fails.
            success = null;
            reason = null;

            try {

                URL url = new URL(url_update);
                urlConnection= (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8"));
                writer.write(JsonRequest);
                writer.close();

                // HttpURLConnection throws IOException here for an error status, so success and
                // reason stay null and onPostExecute shows the failure dialog with no message.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                String JsonResponse = buffer.toString();

                try {
                    JSONObject response_object = new JSONObject(JsonResponse);
                    // success is read before reason, so a body like {"success":true} without
                    // "reason" still sets success and the save goes through.
                    success = response_object.getBoolean("success");
                    reason = response_object.getString("reason");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The raw response text is returned but onPostExecute does not use it.
                return JsonResponse;

            } catch (IOException e) {

                e.printStackTrace();
                return null;

            } finally {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) { }
                }

            }

        }

        @Override
        protected void onPostExecute(String s) {

            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(ProfileActivity.this);

            // Null-safe because success is boxed and stays null when no response was parsed.
            if (success != null && success)
            {
                // The form does not edit the free-topic values, so they are carried over from the
                // profile loaded in onCreate.
                Boolean ignoredFreeTopic = profile.getIgnoredFreeTopic();
                int freeTopicId = profile.getFreeTopicId();

                UserData.db.updateProfile(
                        new ProfileInfo(
                                token, username, firstName, lastname, email, mobile, allowSchoolEdits,
                                grade, school, province, sendNotifications, showOnLeaderboard,
                                avatarId, ignoredFreeTopic, freeTopicId));

                // Request code 2: when LoadDataActivity returns, onActivityResult moves on to
                // MainActivity.
                Intent intent_load = new Intent(ProfileActivity.this, LoadDataActivity.class);
                intent_load.putExtra("is_normal", true);
                startActivityForResult(intent_load, 2);

                Toast.makeText(getApplicationContext(), "Changes saved", Toast.LENGTH_SHORT).show();

            } else {

                // Compared in lower case, so "Invalid Token" also logs the user out instead of
                // showing an error.
                if(reason != null && reason.toLowerCase().equals("invalid token")){
                    initLogOut();
                } else {
                    // Other failures show the server's reason (empty when none) and keep the user
                    // on the form to retry.
                    dlgAlert.setTitle("Profile updated failed");
                    dlgAlert.setMessage(reason);

                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                }

            }

        }
    }

    /**
     * Code 1 is the avatar picker: on RESULT_OK the new id (0 if the extra is absent, meaning no
     * avatar) is shown at once but only saved with the next sendDataToServer. Code 2 is the
     * post-save data load, and any result from it goes to MainActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                avatarId = data.getIntExtra("avatarId", 0);
                getProfileAvatar();
            }
        } else if (requestCode == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
