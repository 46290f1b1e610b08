/*
 * Lets the user buy a topic with airtime. The topic and subject ids come from the launching
 * intent, and the topic's name comes from the shared database. Tapping the button posts the token,
 * mobile value and topic id as JSON in a background task, which sets the success, reason and token
 * fields and saves the returned token. onPostExecute then reads those fields. On success a dialog
 * clears sync state and opens LoadDataActivity, and this screen finishes when that activity
 * returns. An "invalid token" reason logs the user out, and any other result shows the reason.
 */
package mobi.velvario.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends AppCompatActivity {

    private static final String TABLE_PURCHASE = "purchases";
    /**
     * Same name as XkitApplication's token file, so the token saved after a purchase is the one
     * logout deletes.
     */
    private String file = "token";
    private String token="";
    private String mobile;
    private int topicId, subjectId;

    @InjectView(R.id.btn_mobile) Button _buyButton;
    /**
     * A Boolean object instead of a primitive: it stays null when no response is parsed, and
     * onPostExecute treats null as failure.
     */
    private Boolean success;
    /**
     * The server's message; it stays null when the request fails before the response is parsed.
     */
    private String reason;

    private Tracker mTracker;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.buy_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Buy a topic");

        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Must run after setContentView so btn_mobile can be found, and before _buyButton is used
        // below.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // Both ids default to 0 when the extra is absent.
        topicId = intent.getIntExtra("topic_id", 0);
        subjectId = intent.getIntExtra("subject_id", 0);

        TopicsInfo topic = UserData.db.getTopic(topicId);

        TextView cardDecription = (TextView) findViewById(R.id.topic_text_buy);
        cardDecription.setText("Buy the " + topic.getName() + " topic using only R5 of airtime.");

        _buyButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                EditText mobileEdit = (EditText) findViewById(R.id.mobile);
                mobile = mobileEdit.getText().toString();
                // Only emptiness is checked, so any non-empty text is sent, e.g. two spaces
                // (length 2) passes.
                if (mobileEdit.getText().length() == 0)
                    Toast.makeText(getApplicationContext(), "Fill in your email or phone number", Toast.LENGTH_SHORT).show();
                else {
                    sendDataToServer();
                }
            }
        });
        _buyButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("BuyActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The token is read afresh from HelperObject on each tap, so a token saved by an earlier
     * purchase is the one sent.
     */
    public void sendDataToServer() {
        JSONObject post_dict = new JSONObject();
        HelperObject helperObject = new HelperObject(BuyActivity.this);
        token = helperObject.getToken();

        try {
            post_dict.put("token", token);
            post_dict.put("mobile", mobile);
            post_dict.put("topicId", topicId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each put runs in turn inside the same try, so if one throws, the keys added before it
        // are still sent; only an empty object is held back.
        if (post_dict.length() > 0) {
            // The object is sent as JSON text, e.g. {"token":"t","mobile":"m","topicId":12}.
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
    }

    /**
     * Runs as an inner class of the activity. It writes success, reason and token on the worker
     * thread; AsyncTask delivers onPostExecute on the UI thread after doInBackground finishes, so
     * the fields are set by then.
     */
    class SendJsonDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String JsonResponse = null;
            String JsonDATA = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(XkitApplication.BASE_URL+"user/purchase");
                // open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                // set up our request parameters
                urlConnection.setDoOutput(true);
                // setDoOutput(true) above lets a request body be written; the method is also set
                // to POST explicitly.
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                Writer out = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                out.write(JsonDATA);
                // Closing the writer completes the request body before the response is read.
                out.close();

                // init reader
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Adding each line of JSON received
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }

                JsonResponse = buffer.toString();
                JSONObject user_json;

                // read the result for onPostExecute
                try {
                    user_json = new JSONObject(JsonResponse);
                    // The keys are read in order and each getter throws when its key is absent,
                    // e.g. for {"success":true} success becomes true, reason throws, and token
                    // keeps the value that was sent.
                    success = user_json.getBoolean("success");
                    reason = user_json.getString("reason");
                    token = user_json.getString("token");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try{
                    // MODE_PRIVATE replaces the file's contents. This runs even when parsing
                    // failed, in which case it saves again the token that was sent.
                    FileOutputStream fileOut = openFileOutput(file, MODE_PRIVATE);
                    String data = token;
                    fileOut.write(data.getBytes());
                    fileOut.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();

            }finally {
                // The connection and reader are released whether the request succeeded or threw;
                // an error while closing the reader is ignored.
                if(urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
            // Null when the stream was empty or an IOException occurred; onPostExecute decides
            // from the fields and does not read this value.
            return JsonResponse;
        }

        /**
         * Shown in onPreExecute on the UI thread before the request starts and dismissed at the
         * end of onPostExecute.
         */
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(BuyActivity.this, null, null);
            pDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Replacing the content after show() swaps the default spinner for the loader layout,
            // and the transparent background leaves only the loader visible.
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected void onPostExecute(String json) {
            // Boolean.TRUE.equals covers a null success, which happens when no response was
            // parsed.
            if(Boolean.TRUE.equals(success)) {

                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(BuyActivity.this);

                dlgAlert.setMessage("A SMS with instructions has been sent. When you have confirmed your purchase your topic will be unlocked.");
                dlgAlert.setTitle("Purchase successful");
                dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Both kinds of sync state are cleared before LoadDataActivity starts, and
                        // is_buy plus the ids are passed to it as extras.
                        SendSync.clearFullSync(BuyActivity.this);
                        SendSync.clearSync(BuyActivity.this);

                        Intent intent_load = new Intent(BuyActivity.this, LoadDataActivity.class);

                        intent_load.putExtra("is_buy", true);
                        intent_load.putExtra("topic_id", topicId);
                        intent_load.putExtra("subject_id", subjectId);

                        // Request code 1 matches the case in onActivityResult, which finishes this
                        // screen when LoadDataActivity returns.
                        startActivityForResult(intent_load, 1);
                    }
                });

                dlgAlert.setCancelable(true);
                dlgAlert.create().show();

            } else if(reason != null && reason.toLowerCase().equals("invalid token")){
                XkitApplication xkitApplication = (XkitApplication) getApplication();
                xkitApplication.logOut(BuyActivity.this, true);
            } else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(BuyActivity.this);
                dlgAlert.setTitle("Purchase failed");
                // reason is null when the request failed before parsing; the dialog then shows
                // only its title.
                dlgAlert.setMessage(reason);
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }

            pDialog.dismiss();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored: any return from request 1 closes the screen.
        switch(requestCode)
        {
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * No items are inflated; returning true just lets the empty options menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
