/*
 * Redeems a voucher: sendRedeemToServer reads the saved session token from a private file, puts it
 * in a JSON body with the voucher and contact fields, and starts SendJsonDataToServer. That task
 * shows a loader and posts the body in the background. It copies success, reason, subjectId and
 * requireDetails from the reply into this object's fields, then writes the token back. On the main
 * thread, onPostExecute records the details flag in a private file and, unless details are
 * required, shows a success or failure dialog. That dialog's button clears sync state and moves to
 * the next screen.
 */
package mobi.velvario.sendtoserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.velvario.R;
import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemSend {

    private Activity mContext;
    private String mVoucher;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mMobile;

    /**
     * Set from the server reply in doInBackground and stays null until a reply with these keys is
     * parsed; onPostExecute treats null like false.
     */
    private Boolean requireDetails;
    private String subjectId;
    private String reason;

    /**
     * Name of the app-private file holding the session token, read before the request and
     * rewritten after a reply arrives.
     */
    private String file = "token";
    private String token = "";
    /**
     * Starts false, so a request that fails or can't be parsed is handled as a failed redeem.
     */
    private Boolean success = false;
    private Boolean init = false;

    public RedeemSend(Activity context, final String voucher, final String firstName, final String lastName, final String email, final String mobile) {
        this.mContext = context;
        this.mVoucher = voucher;
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mEmail = email;
        this.mMobile = mobile;
    }

    /**
     * Returns at once after starting the task; the outcome is handled later on the main thread in
     * onPostExecute.
     */
    public void sendRedeemToServer() {
        JSONObject post_dict = new JSONObject();

        // Each byte is cast straight to a char, so the token is taken as single-byte text; a
        // missing file leaves token empty and the request is still sent.
        try {
            FileInputStream fin = mContext.openFileInput(file);
            int c;
            while ((c = fin.read()) != -1) {
                token = token + Character.toString((char) c);
            }
            fin.close();
        } catch (Exception ignored) {
        }

        try {
            post_dict.put("token", token);
            post_dict.put("voucher", mVoucher);
            post_dict.put("firstName", mFirstName);
            post_dict.put("lastName", mLastName);
            post_dict.put("email", mEmail);
            post_dict.put("mobile", mMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(post_dict.length()>0) {
            // The JSON text is the task's single parameter, read back as params[0].
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
    }

    // Reads the previously stored "require details" flag
    private void getDetails() {
        String redeem_details = "";
        String file_redeem = "redeem_details";

        try {
            FileInputStream fin = mContext.openFileInput(file_redeem);
            int c;
            while ((c = fin.read()) != -1) {
                redeem_details = redeem_details + Character.toString((char) c);
            }
            fin.close();
        } catch (Exception ignored) {
        }

        // Boolean.valueOf is true only for the text "true", ignoring case, so a missing or empty
        // file gives false.
        init = Boolean.valueOf(redeem_details);

    }

    // Stores whether the server asked for further user details
    private void redeemDetails() {
        // Gives "true", "false", or "null" when no reply has set the flag.
        String requireDetailsString = String.valueOf(requireDetails);
        String file_redeem = "redeem_details";
        try {
            FileOutputStream fOut = mContext.openFileOutput(file_redeem, mContext.MODE_PRIVATE);
            fOut.write(requireDetailsString.getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redeemSubject() {
        String file_grade = "redeem_subject";
        try {
            FileOutputStream fOut = mContext.openFileOutput(file_grade, mContext.MODE_PRIVATE);
            // subjectId comes from the last parsed reply; this runs only from the success dialog's
            // button.
            fOut.write(subjectId.getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SendJsonDataToServer extends AsyncTask<String, String, String> {
        private ProgressDialog pDialogSend;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog has no title or message; its content is replaced by the loader layout on
            // a transparent background and is dismissed at the end of onPostExecute.
            pDialogSend = ProgressDialog.show(mContext, null, null);
            pDialogSend.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialogSend.setContentView(R.layout.loader);

        }

        @Override
        protected String doInBackground(String... params) {
            String JsonContact = params[0];
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String JsonResponse = null;
            try {
                URL url = new URL("https://service.example/api/user/redeem");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // The body is written and closed before getInputStream, which completes the POST
                // and reads the response.
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonContact);
                writer.close();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();

                JSONObject object_array;
                // Keys are read in this order and the first missing or mistyped one throws, so
                // later fields keep their earlier values; e.g. a reply without "reason" sets
                // success but leaves subjectId and requireDetails unset.
                try {
                    object_array = new JSONObject(JsonResponse);
                    success = object_array.getBoolean("success");
                    reason = object_array.getString("reason");
                    subjectId = object_array.getString("subjectId");
                    requireDetails = object_array.getBoolean("requireDetails");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Writes back the token read before the request; this is reached only when a
                // non-empty reply body came back.
                try {
                    FileOutputStream fOut = mContext.openFileOutput(file, mContext.MODE_PRIVATE);
                    fOut.write(token.getBytes());
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ignored) {
                    }
                }
            }
            // Null when the connection failed or the reply was empty; onPostExecute ignores it and
            // works from the fields.
            return JsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            // getDetails loads the flag saved by an earlier run into init before redeemDetails
            // overwrites the file with this reply's flag.
            getDetails();
            redeemDetails();
            // No reply, or one without the flag, asks for no details.
            if(!Boolean.TRUE.equals(requireDetails)) {
                if (success) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                    dlgAlert.setTitle("Voucher Redeemed Successful");
                    dlgAlert.setMessage(reason);
                    dlgAlert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SendSync.clearFullSync(mContext);
                                    SendSync.clearSync(mContext);
                                    // The reply's subject is saved before LoadDataActivity starts
                                    // with the is_redeem extra.
                                    redeemSubject();

                                    Intent intent_load = new Intent(mContext, LoadDataActivity.class);
                                    intent_load.putExtra("is_redeem", true);
                                    mContext.startActivity(intent_load);
                                    mContext.finish();
                                }
                            });
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                } else if (!mVoucher.equals("")) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                    dlgAlert.setTitle("Voucher redeemed failed");
                    dlgAlert.setMessage(reason);
                    dlgAlert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SendSync.clearFullSync(mContext);
                                    SendSync.clearSync(mContext);
                                    Intent i = new Intent(mContext, MainActivity.class);
                                    // Brings an existing MainActivity to the front and finishes
                                    // the activities above it.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(i);
                                    mContext.finish();
                                }
                            });
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                }else{
                    mContext.finish();
                }
            }else{
                mContext.finish();
            }
            // Runs on every branch, including those that call finish first.
            pDialogSend.dismiss();
        }
    }

}
