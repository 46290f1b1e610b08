/*
 * Runs the app's main screen. On creation it either opens LoginActivity or checks the stored
 * session token with the server in a background task, and every later step comes back as a request
 * code in onActivityResult. After a successful data load it refreshes the avatar table from the
 * bundled assets, fills the drawer header from the stored profile, and picks one of two drawer
 * menus depending on whether a free topic is chosen or was skipped. Drawer clicks are mapped by
 * position to fragments or to helper activities, whose results return through the same request
 * codes. While resumed, a background thread checks connectivity every second and restarts the
 * activity when it changes.
 */
package mobi.velvario.activity_main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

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

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.activity.ChooseActivity;
import mobi.velvario.activity.ProfileActivity;
import mobi.velvario.activity_helper.LoadAfterRegisterActivity;
import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.activity_helper.LoadRedeemActivity;
import mobi.velvario.adapters.NavDrawerAdapter;
import mobi.velvario.fragments.AboutFragment;
import mobi.velvario.fragments.AssignmentFragment;
import mobi.velvario.fragments.ChooseFragment;
import mobi.velvario.fragments.HelpFragment;
import mobi.velvario.fragments.NotificationsFragment;
import mobi.velvario.fragments.PurchasedFragment;
import mobi.velvario.fragments.RedeemFragment;
import mobi.velvario.fragments.TabFragment;
import mobi.velvario.handler.TopExceptionHandler;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.AvatarInfo;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONObject;

/**
 * Receives drawer item clicks through onClick. The shared field free_topic tells selectItem which
 * of the two menu layouts a click position refers to.
 */
public class MainActivity extends AppCompatActivity implements NavDrawerAdapter.OnItemClickListener{
    /**
     * Parallel to ICONS, index by index. This nine-entry menu is shown when free_topic is 0, and
     * selectItem maps click position n to TITLES[n - 1], so position 6 is "Redeem voucher".
     */
    String TITLES[] = {"Dashboard","Profile", "Notifications", "Assignments", "Sync account", "Redeem voucher", "Purchased topics", "About", "Help"};
    int ICONS[] = {R.drawable.nav_home, R.drawable.nav_profile, R.drawable.nav_notify, R.drawable.nav_assign, R.drawable.nav_sync, R.drawable.nav_redeem, R.drawable.nav_buy, R.drawable.nav_about, R.drawable.nav_help};

    /**
     * Ten-entry menu used when free_topic is 1. It inserts "Choose free topic" at index 5, which
     * moves every later entry down one place: "Redeem voucher" is position 7 here but 6 with
     * TITLES.
     */
    String[] TITLES_REDEEM = {"Dashboard","Profile","Notifications","Assignments","Sync account","Choose free topic","Redeem voucher","Purchased topics","About","Help"};
    int[] ICONS_REDEEM= {R.drawable.nav_home, R.drawable.nav_profile, R.drawable.nav_notify, R.drawable.nav_assign, R.drawable.nav_sync, R.drawable.nav_choose, R.drawable.nav_redeem, R.drawable.nav_buy, R.drawable.nav_about,R.drawable.nav_help};

    /**
     * Table name passed to the profile database when checking whether an avatar row with a given
     * id already exists.
     */
    private static final String TABLE_AVATAR = "avatar";

    /**
     * Drawer header values, rebuilt from the stored profile in onActivityResult before each
     * NavDrawerAdapter is created.
     */
    String NAME, GRADE, NICKNAME;
    /**
     * Set by getProfileAvatar. It keeps its previous value, which starts as null, if the avatar
     * asset cannot be opened.
     */
    Drawable PROFILE;
    private Toolbar toolbar;

    RecyclerView mRecyclerView;                           // Declaring RecyclerView
    RecyclerView.Adapter mAdapter;                        // Declaring Adapter For Recycler View
    RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linear layout manager
    DrawerLayout Drawer;                                  // Declaring DrawerLayout

    ActionBarDrawerToggle mDrawerToggle;                  // Declaring Action Bar Drawable Toggle

    /**
     * 1 while the TITLES_REDEEM menu is shown and 0 with TITLES. It must match the adapter that
     * was last set, or click positions map to the wrong entries.
     */
    private int free_topic;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * Created in onCreate and used for connectivity checks, fragment replacement and reading the
     * current grade.
     */
    HelperObject helperObject;

    /**
     * The "data" preferences file. Its "isLogged" int stays 0 until a login result has been
     * received.
     */
    SharedPreferences sharedPref;
    /**
     * Grade read back from helperObject after the drawer is built. It is used only for the welcome
     * toast.
     */
    private int grade_choosen;
    /**
     * Created on the main thread, so runnables the poller thread posts to it run on the main
     * thread.
     */
    Handler mHandler = new Handler();
    /**
     * Volatile because onPause writes it on the main thread while the poller thread reads it in
     * its loop condition.
     */
    volatile boolean isRunning = true;
    private Thread poller;
    /**
     * True when the network was available at the last check. checkNetworkChange compares it with
     * the live state, and the token-check background task also reads it.
     */
    boolean currentNetwork;
    /**
     * Asset file names under "avatars". The array index of each name is used as that avatar's id
     * in the database.
     */
    String[] list;

    /**
     * Tells onActivityResult which flow returned: A after login, B after the initial data load, C
     * after choosing a free topic, editing the profile or a dashboard sync, E after the
     * purchased-topics load, and F after the redeem load.
     */
    public static final int REQUEST_CODE_A = 1;
    public static final int REQUEST_CODE_B = 2;
    public static final int REQUEST_CODE_C = 3;
    public static final int REQUEST_CODE_D = 4;
    public static final int REQUEST_CODE_E = 5;
    public static final int REQUEST_CODE_F = 6;
    // The Android's default Tracker.
    private Tracker mTracker;
    /**
     * The crash handler is installed before any other setup, so failures in the rest of onCreate
     * are caught. The RecyclerView is looked up after the login check has started, and the results
     * of that check are delivered on the main thread only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here on, this handler is the process-wide default for uncaught exceptions.
        final TopExceptionHandler topExceptionHandler = new TopExceptionHandler(MainActivity.this);
        Thread.setDefaultUncaughtExceptionHandler(topExceptionHandler);

        // A crash log left by an earlier run is submitted once, at startup.
        if (topExceptionHandler.hasCrashLog()) {
            topExceptionHandler.submitCrashLog();
        }

        // Obtain the shared Tracker instance.
        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        sharedPref = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The key defaults to 0 when it has never been written, so a fresh install goes straight
        // to login.
        int isLogged = sharedPref.getInt("isLogged", 0);
        helperObject = new HelperObject(MainActivity.this);

        mFragmentManager = getSupportFragmentManager();
        // Snapshot of connectivity at creation. checkNetworkChange compares the live state against
        // it to notice a change.
        if(helperObject.isNetworkAvailable()){
            currentNetwork = true;
        }else{
            currentNetwork = false;
        }

        // Not logged in yet. LoginActivity's result comes back as REQUEST_CODE_A whatever result
        // code it sets, because that case never checks resultCode.
        if (isLogged == 0) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CODE_A);
        } else {
            // Logged in before, so the stored token is checked against the server. Every outcome
            // of that check ends in another startActivityForResult.
            verifyLoginToken();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        // The RecyclerView's own size does not change with its adapter's contents, so it can skip
        // a full layout pass when items change.
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Works out true or false in the background. Then, on the main thread, it routes either to the
     * data load (REQUEST_CODE_B) or to logout plus the login screen (REQUEST_CODE_A).
     */
    private void verifyLoginToken() {
        /**将用户长期会话发送到服务器验证，查看是否有效
         */
        final MainActivity activity = this;
        new AsyncTask<Void, Void, Boolean>() {
            // Returns false when the token file is missing or empty, when the device database
            // password is absent, on any I/O, HTTP or JSON failure, and when the server replies
            // with success false. While offline it returns true without contacting the server, so
            // an existing session keeps working without a connection.
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean successfulVerification = false;
                HttpURLConnection urlConnection = null;
                try {
                    // 从文件中获取以前的登录令牌
                    FileInputStream fin = openFileInput("token");
                    String token = "";
                    int c;
                    // Builds the token one byte at a time, casting each byte to a char, so only
                    // single-byte characters come through unchanged.
                    while ((c = fin.read()) != -1) {
                        token = token + Character.toString((char) c);
                    }
                    fin.close();

                    //没有令牌
                    if (token.equals("")) {
                        return false;
                    }

                    //没有互联网连接
                    if (!currentNetwork) {
                        return true;
                    }
                    HelperObject helperObject = new HelperObject(MainActivity.this);
                    //设备数据库密码是否存在
                    if (!helperObject.checkIfDBPasswordExists()){
                        // A missing database password counts as a failed verification, which leads
                        // to logout and the login screen.
                        return false;
                    }

                    URL url = new URL("https://server.example/api/user/token/validate");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    JSONObject jsonObject = new JSONObject();
                    // The request pairs the token with this device's ANDROID_ID, both sent as one
                    // JSON object.
                    jsonObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    jsonObject.put("token", token);

                    Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));

                    /**将JSON数据发送到HTTP连接
                     */
                    writer.write(jsonObject.toString());
                    // Closing the writer flushes the request body before the response is read.
                    // getInputStream then throws for HTTP error statuses, which ends in the catch
                    // with the result still false.
                    writer.close();

                    /**获取服务器的响应
                     */
                    InputStream inputStream = urlConnection.getInputStream();

                    // Response lines are joined with "\n". An empty body counts as failure, and a
                    // body without a boolean "success" key makes getBoolean throw, which falls
                    // through to the catch.
                    StringBuffer buffer = new StringBuffer();
                    if (inputStream == null) {
                        successfulVerification = false;
                    } else {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line + "\n");
                        }

                        if (buffer.length() == 0) {
                            successfulVerification = false;
                        } else {
                            String response = buffer.toString();

                            JSONObject jsonResponse = new JSONObject(response);
                            successfulVerification = jsonResponse.getBoolean("success");
                        }

                        reader.close();
                    }
                } catch (Exception e) {
                    // Any exception leaves successfulVerification false. This includes the
                    // FileNotFoundException from openFileInput when no token file exists.
                    e.printStackTrace();
                } finally {
                    // Runs on every path. It is skipped only on the early returns, which happen
                    // before a connection is opened.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return successfulVerification;
            }

            // Runs on the main thread with the background result.
            @Override
            protected void onPostExecute(Boolean successfulVerification) {

                if (successfulVerification) {
                    // Even with a valid token, UserData.init must succeed before data is loaded.
                    // Otherwise the session is dropped.
                    if(UserData.init(activity)){
                        //intent to loadDataActivity
                        Intent intent_load = new Intent(activity, LoadDataActivity.class);
                        /**“is_normal”表示这是一个正常的数据加载
                         */
                        intent_load.putExtra("is_normal", true);
                        // The load result returns as REQUEST_CODE_B, which is where the drawer
                        // gets built.
                        startActivityForResult(intent_load, REQUEST_CODE_B);
                    }else{
                        //返回到登录屏幕
                        ( (XkitApplication)getApplication() ).logOut(activity, false);
                        // After logOut with false, the login screen is opened explicitly and its
                        // result returns as REQUEST_CODE_A. In onActivityResult, logOut is called
                        // with true and no login screen is started there.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, REQUEST_CODE_A);
                    }
                } else {
                    //重定向到登录屏幕
                    ( (XkitApplication)getApplication() ).logOut(activity, false);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, REQUEST_CODE_A);
                }
            }
        }.execute();
    }

    /**
     * Each resume starts a new poller thread and sends a screen-view hit to Analytics. onPause
     * stops the thread, so one poller runs per resumed period.
     */
    @Override
    public void onResume() {
        super.onResume();

        isRunning = true;
        // Polls connectivity once a second on a background thread. checkNetworkChange is posted
        // to mHandler so it runs on the main thread. The loop stops when onPause clears isRunning
        // and wakes it.
        poller = new Thread(new Runnable() {
            public void run() {
                while (isRunning) {
                    // The interrupt from onPause lands in sleep. The empty catch swallows it, the
                    // loop re-reads isRunning, finds it false, and ends.
                    try {
                        // The sleep comes first, so the first connectivity check happens one
                        // second after resume.
                        Thread.sleep(1000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkNetworkChange();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }

        });
        poller.start();
        mTracker.setScreenName("MainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared before the interrupt, so the woken thread sees false and exits
        // instead of sleeping again.
        isRunning = false;
        poller.interrupt();
    }

    /**
     * Called on the main thread through mHandler about once a second while the activity is
     * resumed.
     */
    private void checkNetworkChange(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Restarts this activity when the connection returns after being lost, or disappears after
        // being present, so the screen is rebuilt for the new state. Loss is detected only when
        // there is no active network at all (networkInfo == null).
        if(networkInfo != null && networkInfo.isConnected() == true && !currentNetwork)
        {
            // currentNetwork is updated before the restart. If another queued poll runs before
            // finish takes effect, the same change then no longer matches the condition and does
            // not trigger a second restart.
            if(helperObject.isNetworkAvailable()){
                currentNetwork = true;
            }else{
                currentNetwork = false;
            }
            // A new MainActivity intent with CLEAR_TOP, followed by finish(). The replacement
            // instance runs onCreate again, which repeats the login check, token verification and
            // data load under the new connectivity state.
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else if(networkInfo == null && currentNetwork)
        {
            if(helperObject.isNetworkAvailable()){
                currentNetwork = true;
            }else{
                currentNetwork = false;
            }
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            // The toast is shown only on the path where the connection was lost.
            Toast.makeText(MainActivity.this, "Network Not Available", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * super is not called, so nothing is written to outState, and a recreated activity does not
     * get the framework's saved view or fragment state back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Every flow started from this activity returns here. The cases chain into each other: A leads
     * to B, and B leads to C when a free topic still has to be chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String username_selected;
        switch (requestCode) {
            case REQUEST_CODE_A:
                // Lifts StrictMode for the main thread, so the disk or network work in the calls
                // below raises no policy violations. The relaxed policy stays in force for the
                // rest of this thread's life.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Marks the user as logged in regardless of resultCode, so the next onCreate goes
                // to token verification instead of login.
                SharedPreferences.Editor prefEditor = sharedPref.edit();
                prefEditor.putInt("isLogged", 1);
                prefEditor.apply();

                // Same rule as after token verification: a failed UserData.init ends in logout
                // instead of a data load. The load screen's result returns as REQUEST_CODE_B.
                if(UserData.init(this)){
                    //intent to loadAfterRegisterActivity
                    Intent intent_load = new Intent(MainActivity.this, LoadAfterRegisterActivity.class);
                    startActivityForResult(intent_load, REQUEST_CODE_B);
                }else{
                    //重定向到登录屏幕
                    ( (XkitApplication)getApplication()).logOut(this, true);
                }

                break;
            case REQUEST_CODE_B:
                // Only a successful load builds the drawer. updateUI still runs afterwards for any
                // result code, except when the token is missing.
                if (resultCode == RESULT_OK) {
                    ProfileInfo profile_info = UserData.db.getProfile();
                    String token = profile_info.getToken();
                    // A profile without a token logs out and breaks out of the switch before
                    // updateUI is reached.
                    if (token == null) {
                        ((XkitApplication)getApplication()).logOut(this, true);
                        break;
                    } else {
                        int grade = profile_info.getGrade();
                        int freeTopicId = profile_info.getFreeTopicId();
                        // A Boolean, unboxed in the !skip test below.
                        Boolean skip = profile_info.getIgnoredFreeTopic();
                        SharedPreferences sharedPrefFree = getSharedPreferences("dataFree", Context.MODE_PRIVATE);

                        // List avatar files
                        listAssetFiles("avatars");
                        // Keeps the avatar table in step with the bundled assets. For each file,
                        // the row whose id equals the file's index is inserted if absent, or
                        // overwritten with the current file name. For example, the fourth listed
                        // file is stored as avatar id 3. This depends on listAssetFiles having
                        // filled list just before.
                        for(int i=0; i<list.length; i++) {
                            int id = i;
                            String filename = list[i];
                            if(!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_AVATAR, id)){
                                AvatarInfo avatar_info = new AvatarInfo(id, filename);
                                UserData.db.addAvatar(avatar_info);
                            }else{
                                AvatarInfo avatar_info = new AvatarInfo(id, filename);
                                UserData.db.updateAvatar(avatar_info);
                            }
                        }

                        // TabFragment receives the grade through its arguments bundle.
                        Bundle bundle = new Bundle();
                        bundle.putInt("grade", grade);

                        TabFragment tabFragment = new TabFragment();
                        tabFragment.setArguments(bundle);
                        helperObject.replaceFragment(tabFragment, mFragmentManager);

                        // Three outcomes. A free topic that is neither chosen nor skipped opens
                        // ChooseActivity and leaves the drawer to REQUEST_CODE_C. A chosen topic
                        // (id not 0) shows TITLES. Skipped with none chosen shows TITLES_REDEEM,
                        // which adds the "Choose free topic" entry.
                        if (!skip && freeTopicId == 0) {
                            // No free topic chosen yet: ask the user to choose one
                            SharedPreferences.Editor prefEditorFree = sharedPrefFree.edit();
                            // Flag in the "dataFree" preferences, written before ChooseActivity
                            // opens.
                            prefEditorFree.putInt("chooseFreeTopic", 1);
                            prefEditorFree.apply();

                            Intent intent_free = new Intent(MainActivity.this, ChooseActivity.class);
                            intent_free.putExtra("grade", grade);
                            startActivityForResult(intent_free, REQUEST_CODE_C);
                        } else if (freeTopicId != 0) {
                            username_selected = profile_info.getUsername();
                            // A null username and the literal string "null" both show as an empty
                            // nickname.
                            if (username_selected == null || username_selected.equals("null")) {
                                NICKNAME = "";
                            } else {
                                NICKNAME = username_selected;
                            }

                            // Concatenation turns null names into "null", so two missing names
                            // give "null null", which is cleared below.
                            NAME = profile_info.getFirstname() + " " + profile_info.getLastname();
                            // Only grades 8 to 12 are shown as a grade. Any other value, such as 0
                            // or 13, is labelled "Teacher".
                            if (grade >= 8 && grade <= 12) {
                                GRADE = "Grade " + String.valueOf(grade);
                            } else {
                                GRADE = "Teacher";
                            }
                            // Must run before the adapter is created, because PROFILE is passed to
                            // it.
                            getProfileAvatar(profile_info.getAvatarId());

                            if (NAME.equals("null null")) {
                                NAME = "";
                            }

                            mLayoutManager = new LinearLayoutManager(this);
                            // The int argument is 0 here and 1 wherever TITLES_REDEEM is used,
                            // matching the free_topic value set just below.
                            mAdapter = new NavDrawerAdapter(this, TITLES, ICONS, NICKNAME, NAME, GRADE, PROFILE, 0, MainActivity.this);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            free_topic = 0;
                            grade_choosen = helperObject.getCurrentGrade();
                            Toast.makeText(this, "Welcome to Grade "+grade_choosen, Toast.LENGTH_LONG).show();
                        } else {
                            // Same header build as the previous branch. Only the menu arrays, the
                            // adapter flag 1 and free_topic = 1 differ.
                            username_selected = profile_info.getUsername();
                            if (username_selected == null || username_selected.equals("null")) {
                                NICKNAME = "";
                            } else {
                                NICKNAME = username_selected;
                            }

                            NAME = profile_info.getFirstname() + " " + profile_info.getLastname();
                            if (grade >= 8 && grade <= 12) {
                                GRADE = "Grade " + String.valueOf(grade);
                            } else {
                                GRADE = "Teacher";
                            }
                            getProfileAvatar(profile_info.getAvatarId());

                            if (NAME.equals("null null")) {
                                NAME = "";
                            }

                            mLayoutManager = new LinearLayoutManager(this);
                            mAdapter = new NavDrawerAdapter(this, TITLES_REDEEM, ICONS_REDEEM, NICKNAME, NAME, GRADE, PROFILE, 1, MainActivity.this);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(mLayoutManager);

                            free_topic = 1;
                            grade_choosen = helperObject.getCurrentGrade();
                            Toast.makeText(this, "Welcome to Grade "+grade_choosen, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // Attaches the drawer listener and toggle, and shows a fresh TabFragment.
                updateUI();
                break;
            // Reached after ChooseActivity, ProfileActivity or a dashboard sync, for any result
            // code. The profile is read again so the menu reflects whether a free topic is now
            // set.
            case REQUEST_CODE_C:
                ProfileInfo profileInfo = UserData.db.getProfile();
                int grade = profileInfo.getGrade();
                int freeTopicId = profileInfo.getFreeTopicId();

                // Still no free topic, so TITLES_REDEEM keeps its "Choose free topic" entry; once
                // one is set, TITLES is used. Unlike REQUEST_CODE_B, this case does not check the
                // skip flag.
                if (freeTopicId == 0) {
                    username_selected = profileInfo.getUsername();
                    if (username_selected == null || username_selected.equals("null")) {
                        NICKNAME = "";
                    } else {
                        NICKNAME = username_selected;
                    }

                    NAME = profileInfo.getFirstname() + " " + profileInfo.getLastname();
                    if (grade >= 8 && grade <= 12) {
                        GRADE = "Grade " + String.valueOf(grade);
                    } else {
                        GRADE = "Teacher";
                    }
                    getProfileAvatar(profileInfo.getAvatarId());

                    if (NAME.equals("null null")) {
                        NAME = "";
                    }

                    mLayoutManager = new LinearLayoutManager(this);
                    mAdapter = new NavDrawerAdapter(this, TITLES_REDEEM, ICONS_REDEEM, NICKNAME, NAME, GRADE, PROFILE, 1, MainActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    free_topic = 1;
                } else {
                    username_selected = profileInfo.getUsername();
                    if (username_selected == null || username_selected.equals("null")) {
                        NICKNAME = "";
                    } else {
                        NICKNAME = username_selected;
                    }

                    NAME = profileInfo.getFirstname() + " " + profileInfo.getLastname();
                    if (grade >= 8 && grade <= 12) {
                        GRADE = "Grade " + String.valueOf(grade);
                    } else {
                        GRADE = "Teacher";
                    }
                    getProfileAvatar(profileInfo.getAvatarId());

                    if (NAME.equals("null null")) {
                        NAME = "";
                    }

                    mLayoutManager = new LinearLayoutManager(this);
                    mAdapter = new NavDrawerAdapter(this, TITLES, ICONS, NICKNAME, NAME, GRADE, PROFILE, 0, MainActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setLayoutManager(mLayoutManager);

                    free_topic = 0;
                }

                updateUI();
                break;
            // Reloads the dashboard for the stored grade. The welcome toast appears only for
            // grades 8 to 12.
            case REQUEST_CODE_D:
                int grade_tab = UserData.db.getProfile().getGrade();

                Bundle bundle = new Bundle();
                bundle.putInt("grade", grade_tab);

                TabFragment tabFragment = new TabFragment();
                tabFragment.setArguments(bundle);
                helperObject.replaceFragment(tabFragment, mFragmentManager);

                if(grade_tab>=8 && grade_tab<=12){
                    Toast.makeText(this, "Welcome to Grade "+grade_tab, Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_CODE_E:
                // PurchasedFragment is added to the back stack, so Back returns to the previous
                // fragment. The other cases go through helperObject.replaceFragment instead.
                mFragmentManager = getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, new PurchasedFragment()).addToBackStack(null).commit();
                break;
            case REQUEST_CODE_F:
                // RedeemFragment is built with this activity passed to its constructor.
                RedeemFragment redeemFragment = new RedeemFragment(MainActivity.this);
                helperObject.replaceFragment(redeemFragment, mFragmentManager);
                break;
            // Any other request code is ignored.
            default:

        }
    }

    // List all the avatar files from assets
    private boolean listAssetFiles(String path) {
        // On success, list holds the names directly under the given asset folder. On IOException,
        // list keeps its previous value and false is returned.
        try {
            list = getAssets().list(path);
            return true;
        } catch (IOException e) {}
        return false;
    }

    /**
     * For id 0 it opens avatars/no_avatar.png; for any other id it opens the file name stored for
     * that id in the avatar table. The decoded image goes into PROFILE. Because the sync loop
     * stores the first asset file as id 0, that row is never shown by this method.
     */
    public void getProfileAvatar(int avatarId) {
        Drawable profileAvatarImage;

        try {
            String avatarFileName;
            if(avatarId == 0){
                avatarFileName = "no_avatar.png";
                profileAvatarImage = Drawable.createFromStream(getAssets().open("avatars/" + avatarFileName), null);
                PROFILE = profileAvatarImage;
            }else{
                AvatarInfo avatarInfo = UserData.db.getAvatar(avatarId);
                avatarFileName = avatarInfo.getFile();
                profileAvatarImage = Drawable.createFromStream(getAssets().open("avatars/" + avatarFileName), null);
                PROFILE = profileAvatarImage;
            }
        } catch (IOException e) {

        }
    }

    /**
     * Only delegates to super. The poller thread is stopped in onPause, not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by NavDrawerAdapter with the clicked position.
     */
    @Override
    public void onClick(View view, int position) {
        selectItem(position);

    }

    /**
     * Without a network, a click only shows an alert. Position 0 and positions past the menu's end
     * match no branch and just close the drawer. Drawer is assigned in updateUI, so this relies on
     * updateUI having run first.
     */
    private void selectItem(int position) {
        if (helperObject.isNetworkAvailable()) {
            // TITLES_REDEEM mapping: positions 1 to 10 are its entries in order, so 6 is "Choose
            // free topic" and 7 is "Redeem voucher".
            if (free_topic == 1) {
                if (position == 1) {
                    TabFragment tabFragment = new TabFragment();
                    helperObject.replaceFragment(tabFragment, mFragmentManager);
                } else if (position == 2) {
                    // Opens the profile editor and then finishes this activity.
                    Intent intent_edit = new Intent(MainActivity.this, ProfileActivity.class);
                    startActivityForResult(intent_edit, REQUEST_CODE_C);
                    finish();
                } else if (position == 3) {
                    NotificationsFragment notificationsFragment = new NotificationsFragment();
                    helperObject.replaceFragment(notificationsFragment, mFragmentManager);
                } else if (position == 4) {
                    AssignmentFragment assignmentFragment = new AssignmentFragment();
                    helperObject.replaceFragment(assignmentFragment, mFragmentManager);
                } else if (position == 5) {
                    // Clears both sync records, then reloads with "is_dash_sync". The result comes
                    // back as REQUEST_CODE_C, which rebuilds the drawer.
                    SendSync.clearFullSync(MainActivity.this);
                    SendSync.clearSync(MainActivity.this);

                    Intent intent_load = new Intent(MainActivity.this, LoadDataActivity.class);
                    intent_load.putExtra("is_dash_sync", true);
                    startActivityForResult(intent_load, REQUEST_CODE_C);
                } else if (position == 6) {
                    ChooseFragment chooseFragment = new ChooseFragment();
                    helperObject.replaceFragment(chooseFragment, mFragmentManager);
                } else if (position == 7) {
                    // Profile contact details are forwarded to LoadRedeemActivity with "is_redeem"
                    // set to false. Its result opens RedeemFragment under REQUEST_CODE_F.
                    ProfileInfo profile = UserData.db.getProfile();
                    String firstName = profile.getFirstname();
                    String lastName = profile.getLastname();
                    String email = profile.getEmail();
                    String mobile = profile.getMobile();

                    //intent to LoadRedeemActivity
                    Intent intent_load = new Intent(MainActivity.this, LoadRedeemActivity.class);
                    intent_load.putExtra("is_redeem", false);
                    intent_load.putExtra("firstName", firstName);
                    intent_load.putExtra("lastName", lastName);
                    intent_load.putExtra("email", email);
                    intent_load.putExtra("mobile", mobile);
                    startActivityForResult(intent_load, REQUEST_CODE_F);
                } else if (position == 8) {
                    // The "Purchased topics" entry reloads data first. REQUEST_CODE_E then shows
                    // PurchasedFragment.
                    SendSync.clearFullSync(MainActivity.this);
                    SendSync.clearSync(MainActivity.this);

                    //intent to loadDataActivity
                    Intent intent_load = new Intent(MainActivity.this, LoadDataActivity.class);
                    intent_load.putExtra("is_normal", true);
                    startActivityForResult(intent_load, REQUEST_CODE_E);

                } else if (position == 9) {
                    AboutFragment aboutFragment = new AboutFragment();
                    helperObject.replaceFragment(aboutFragment, mFragmentManager);
                } else if (position == 10) {
                    HelpFragment helpFragment = new HelpFragment();
                    helperObject.replaceFragment(helpFragment, mFragmentManager);
                }
            } else {
                // TITLES mapping, which has no "Choose free topic" entry. Every entry from "Redeem
                // voucher" on sits one position lower than in the branch above, ending with Help
                // at 9.
                if (position == 1) {
                    TabFragment tabFragment = new TabFragment();
                    helperObject.replaceFragment(tabFragment, mFragmentManager);
                } else if (position == 2) {
                    Intent intent_edit = new Intent(MainActivity.this, ProfileActivity.class);
                    startActivityForResult(intent_edit, REQUEST_CODE_C);
                    finish();
                } else if (position == 3) {
                    NotificationsFragment notificationsFragment = new NotificationsFragment();
                    helperObject.replaceFragment(notificationsFragment, mFragmentManager);
                } else if (position == 4) {
                    AssignmentFragment assignmentFragment = new AssignmentFragment();
                    helperObject.replaceFragment(assignmentFragment, mFragmentManager);
                } else if (position == 5) {
                    SendSync.clearFullSync(MainActivity.this);
                    SendSync.clearSync(MainActivity.this);

                    Intent intent_load = new Intent(MainActivity.this, LoadDataActivity.class);

                    intent_load.putExtra("is_dash_sync", true);
                    startActivityForResult(intent_load, REQUEST_CODE_C);
                } else if (position == 6) {
                    ProfileInfo profile = UserData.db.getProfile();
                    String firstName = profile.getFirstname();
                    String lastName = profile.getLastname();
                    String email = profile.getEmail();
                    String mobile = profile.getMobile();

                    //intent to LoadRedeemActivity
                    Intent intent_load = new Intent(MainActivity.this, LoadRedeemActivity.class);
                    intent_load.putExtra("is_redeem", false);
                    intent_load.putExtra("firstName", firstName);
                    intent_load.putExtra("lastName", lastName);
                    intent_load.putExtra("email", email);
                    intent_load.putExtra("mobile", mobile);
                    startActivityForResult(intent_load, REQUEST_CODE_F);
                }
                else if (position == 7) {
                    SendSync.clearFullSync(MainActivity.this);
                    SendSync.clearSync(MainActivity.this);

                    //intent to loadDataActivity
                    Intent intent_load = new Intent(MainActivity.this, LoadDataActivity.class);
                    intent_load.putExtra("is_normal", true);
                    startActivityForResult(intent_load, REQUEST_CODE_E);
                }
                else if (position == 8) {
                    AboutFragment aboutFragment = new AboutFragment();
                    helperObject.replaceFragment(aboutFragment, mFragmentManager);
                } else if (position == 9) {
                    HelpFragment helpFragment = new HelpFragment();
                    helperObject.replaceFragment(helpFragment, mFragmentManager);
                }
            }
        } else {
            // Shown for any click while offline. "Yes" only dismisses the dialog.
            AlertDialog.Builder alertNetwork = new AlertDialog.Builder(MainActivity.this);
            alertNetwork.setTitle("Problem connecting to X-kit");
            alertNetwork.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
            alertNetwork.setPositiveButton("Yes", null);
            alertNetwork.setCancelable(true);
            alertNetwork.create().show();
        }
        // Closes the drawer in every case, including after finish() for the profile entry.
        Drawer.closeDrawer(mRecyclerView);
    }

    //更新UI
    public void updateUI() {
        // 声明的DrawerLayout
        Drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Refreshes the drawer items each time the drawer finishes opening, so the header and menu
        // show the current adapter data.
        Drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                notificationDataSetChanged();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Shows a TabFragment created without arguments, so it has no "grade" bundle, unlike the
        // one REQUEST_CODE_B adds just before.
        TabFragment tabFragment = new TabFragment();
        helperObject.replaceFragment(tabFragment, mFragmentManager);

        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, Drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                //在关闭抽屉（滑动）的情况下调用。
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
        };//启用和禁用导航抽屉的开放和关闭

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toggle registered with the drawer and synced here is this local one, labelled with
        // app_name for both states. syncState draws the drawer indicator on the toolbar to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, Drawer,toolbar, R.string.app_name, R.string.app_name);
        Drawer.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }
    /**
     * Called from the drawer listener every time the drawer opens.
     */
    public void notificationDataSetChanged() {
        // The menu is built only when the data load returned RESULT_OK.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
