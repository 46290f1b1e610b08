/*
 * Sends the user's free-topic choice to the server and acts on the reply. ChooseSend builds a JSON
 * body from the stored token, the skip flag and, when not skipping, the topic id, then starts
 * SendJsonDataToServer. That task shows a loader, POSTs the body, stores the reply's "success" and
 * "reason" in the outer fields, and then chooses the next step from those fields. On success with
 * skip, the user confirms before a sync is sent. On success without skip, a sync is sent and
 * DownloadTopicActivity is opened if the network is available. On failure, the server's reason is
 * shown.
 */
package mobi.velvario.sendtoserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.velvario.R;
import mobi.velvario.activity_helper.DownloadTopicActivity;
import mobi.velvario.info.SyncInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTopicSend {
    private int mSubjectID;

    private int mTopicID;

    private boolean mSkip;

    private Activity mContext;

    /**
     * Written by the background task and read in onPostExecute. It stays false when the request or
     * the parsing fails, which leads to the failure dialog.
     */
    private Boolean success;

    /**
     * The server's explanation shown in the failure dialog. It stays null when no reply was
     * parsed.
     */
    private String reason;

    private String token;

    /**
     * Created in ChooseSend and used again in onPostExecute for the network check.
     */
    private HelperObject helperObject;

    private ProgressDialog pDialog;

    /**
     * Passed into the sync switches and the download intent. When it is false, dismissing the
     * failure dialog also finishes the activity.
     */
    private Boolean isFragment;

    public FreeTopicSend(Activity context, Boolean skip, int subject_id, int topic_id, Boolean is_fragment) {
        mSubjectID = 0;
        mTopicID = 0;
        mSkip = false;

        success = false;

        token = "";

        mContext = context;
        mSkip = skip;
        mSubjectID = subject_id;
        mTopicID = topic_id;
        isFragment = is_fragment;
    }

    public void ChooseSend() {
        JSONObject post_dict = new JSONObject();

        helperObject = new HelperObject(this.mContext);

        token = helperObject.getToken();

        try {
            // Builds the same body shape as FreeTopicPost: topicId is included only when not
            // skipping.
            if (!mSkip) {
                post_dict.put("token", token);
                post_dict.put("topicId", this.mTopicID);
                post_dict.put("skip", this.mSkip);
            } else {
                post_dict.put("token", token);
                post_dict.put("skip", this.mSkip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (post_dict.length() > 0) {
            // AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground
            // off it, so the dialogs are shown from the UI thread.
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
    }

    class SendJsonDataToServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loader has no title or message. A transparent background leaves only
            // the loader layout visible.
            pDialog = ProgressDialog.show(mContext, null, null);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected String doInBackground(String... params) {
            String JsonResponse = null;
            // The single parameter is the serialized body passed in by ChooseSend.
            String JsonRequest = params[0];

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL("https://quizapp.example/api/user/freetopic");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // The body is written as UTF-8, and closing the writer sends it before the
                // response is read.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonRequest);
                writer.close();

                // getInputStream throws an IOException for an HTTP error status. That exception is
                // caught below, which leaves success false.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine).append("\n");
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();

                try {
                    JSONObject response_object = new JSONObject(JsonResponse);

                    // If "success" is missing, the exception is only logged and success stays
                    // false. If only "reason" is missing, success keeps the value just read.
                    success = response_object.getBoolean("success");
                    reason = response_object.getString("reason");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the connection and reader are released even after an
                // exception.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
            // onPostExecute ignores this return value and reads success and reason from the fields
            // instead.
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            if (success) {
                if (mSkip) {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext);
                    dlgAlert.setTitle("Redeem free topic later");
                    dlgAlert.setMessage("You can redeem your free topic at any time from the main menu.");
                    dlgAlert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The same sync switches as the non-skip branch, with mSkip,
                                    // here true, as the seventh argument.
                                    SyncSwitchInfo syncSwitchInfo = new SyncSwitchInfo(true, isFragment, false, false, false, false, mSkip, false, false);
                                    SyncInfo syncInfo = new SyncInfo();
                                    SendSync sendSync = new SendSync(mContext, syncInfo, syncSwitchInfo);
                                    sendSync.sendDataToServer();
                                }
                            });
                    // Cancel only closes the dialog, so no sync is sent.
                    dlgAlert.setNegativeButton("Cancel",null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                } else {
                    SyncSwitchInfo syncSwitchInfo = new SyncSwitchInfo(true, isFragment, false, false, false, false, mSkip, false, false);
                    SyncInfo syncInfo = new SyncInfo();
                    SendSync sendSync = new SendSync(mContext, syncInfo, syncSwitchInfo);
                    sendSync.sendDataToServer();

                    // The sync above is sent either way. Only the download depends on the network
                    // check.
                    if (helperObject.isNetworkAvailable()) {
                        int is_fragment = 0;

                        // The boolean isFragment is passed as 1 or 0, and isFree is always passed
                        // as 1.
                        if (isFragment) {
                            is_fragment = 1;
                        }

                        Intent intent = new Intent(mContext, DownloadTopicActivity.class);
                        intent.putExtra("topic_id", mTopicID);
                        intent.putExtra("subject_id", mSubjectID);
                        intent.putExtra("token", token);

                        intent.putExtra("isFree", 1);
                        intent.putExtra("isFragment", is_fragment);

                        mContext.startActivityForResult(intent, 1);
                    } else {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                        dlgAlert.setTitle("Problem connecting to X-kit");
                        dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                        dlgAlert.setPositiveButton("Ok", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                    }
                }
            } else {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext);
                dlgAlert.setTitle("Free topic failed");
                dlgAlert.setMessage(reason);
                dlgAlert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Outside a fragment, acknowledging the failure closes the host
                                // activity.
                                if (!isFragment) {
                                    mContext.finish();
                                }
                            }
                        });
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }

            // Reached on every branch after the dialogs are built, so the loader is always
            // dismissed.
            pDialog.dismiss();
        }
    }
}
