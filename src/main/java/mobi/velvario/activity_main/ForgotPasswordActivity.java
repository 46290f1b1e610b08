package mobi.velvario.activity_main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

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
import mobi.velvario.XkitApplication;
import mobi.velvario.activity.ContactActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that posts an email address to the password reset endpoint and then shows whether the
 * reset was sent.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    @InjectView(R.id.recover_email) EditText _emailText;
    @InjectView(R.id.btn_reset_password)
    Button _resetButton;
    private String email; // Email of the user to save
    private static final int REQUEST_SIGNUP = 0;
    private Tracker mTracker;
    private Boolean resetSent; // The server's answer to the last request; null until it is in
    private final Handler handler = new Handler();

    /**
     * Start of activity forgot password allows user to reset their password
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.inject(this);


        TextView textView = (TextView) findViewById(R.id.no_email);
        String text = "Don't have an email address? Contact customer support for help.";
        SpannableString ss =new SpannableString(text);
        // Offsets 29 to 53 cover exactly "Contact customer support" in the text above. Any edit to
        // that text needs new offsets.
        ss.setSpan(new MyClickableSpan(), 29, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod the ClickableSpan gets no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        _resetButton.setOnClickListener(new View.OnClickListener() {
            /**
             *  Send the reset request for the entered email.
             * @param view
             */
            @Override
            public void onClick(View view) {
                EditText emailEdit =(EditText)findViewById(R.id.recover_email);
                email=emailEdit.getText().toString();
                // This must run before showResetResult(). execute() calls onPreExecute
                // synchronously on the UI thread, and that creates the pDialog that
                // showResetResult() dismisses.
                sendDataToServer();
                // The request is already sent at this point whatever validate() decides. Since the
                // button is only enabled for a valid address, validation normally passes.
                showResetResult();
            }
        });
        /**
         *  Disable reset button until an email address is input
         */
        _resetButton.setEnabled(false);
        // Half alpha marks the disabled state. afterTextChanged restores full alpha once the
        // address is valid.
        _resetButton.setAlpha(0.5f);
        _emailText.addTextChangedListener(new TextWatcher() {
            /**
             *  Does nothing because requires no processing before text change.
             * @param s
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            /**
             * Do Nothing because requires no processing during text change.
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            /**
             * Enable reset button once an email that is a valid format is input
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s) {
                final String email = _emailText.getText().toString();
                // Same rule as validate(), so the button is enabled exactly when validation would
                // pass.
                if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // enable reset
                    _resetButton.setEnabled(true);
                    _resetButton.setAlpha(1);
                } else {
                    // disable reset
                    _resetButton.setEnabled(false);
                    _resetButton.setAlpha(0.5f);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is gone shows no result dialog.
        handler.removeCallbacksAndMessages(null);
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("ForgotPasswordActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Post the email to the server to request a password reset
     *
     */

    public void sendDataToServer()
    {
        JSONObject post_dict = new JSONObject();
        try {
            post_dict.put("email",email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because "email" was just put, the object always has one key, so the request is always
        // sent.
        if(post_dict.length() > 0) {
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
    }
    /**
     * Validate the email and show the result after a short delay
     */

    public void showResetResult() {
        if (!validate()) {
            this.pDialog.dismiss();
            onResetFailed();
        }
        else {
            _resetButton.setEnabled(false);
            // After 3000 ms, or later once the reply is in, a dialog says whether the reset was
            // sent.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (resetSent == null) {
                        handler.postDelayed(this, 500);
                        return;
                    }
                    if (resetSent) {
                        onResetSuccess();
                    } else {
                        onResetFailed();
                    }
                    pDialog.dismiss();
                }
            }, 3000);
        }

    }

    /**
     * Back to previous activity
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when an activity started with request code 0 comes back with
        // RESULT_OK.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }


    /**
     * If validation of entry succeed
     */
    public void onResetSuccess() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Please check your email for instructions to reset your password.");
        dlgAlert.setTitle("Success");
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);

        dlgAlert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dlgAlert.create().show();
        _resetButton.setEnabled(true);
    }

    /**
     * If validation of entry failed
     */
    public void onResetFailed() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Incorrect email address");
        dlgAlert.setTitle("Password reset failed");
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();

        dlgAlert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        _resetButton.setEnabled(true);
    }

    /**
     * Validate the entry fields
     * Check if email is empty and is in proper format
     * @return True if successful else False
     */
    public boolean validate() {
        boolean valid = true;
        String email = _emailText.getText().toString();
        // check for empty or malformed email
        if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // Passing null clears any error shown earlier on the field.
            _emailText.setError(null);
        } else {
            _emailText.setError("Enter a valid email address");
            valid = false;
        }
        return valid;
    }

    /**
     * Opens the contact screen when the linked part of the no_email text is tapped.
     */
    class MyClickableSpan extends ClickableSpan{

        public void onClick(View textView){
            Intent intent = new Intent(ForgotPasswordActivity.this, ContactActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Method to upload users data i.e JSONObject to server.
     * This process is carried out on background thread
     */
    class SendJsonDataToServer extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is a field of the activity, not of this task, so showResetResult()'s delayed
            // runnable can dismiss it.
            resetSent = null;
            pDialog = ProgressDialog.show(ForgotPasswordActivity.this, null, null);
            // The transparent background leaves only the custom loader layout visible.
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);

        }


        @Override
        protected String doInBackground(String... JsonData) {
            String JsonResponse = null; // Response of success or not
            String JsonRequest = JsonData [0];

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL ("https://learnapp.example/api/user/password/forgot");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept","application/json");

                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(JsonRequest);
                // Closing the writer flushes the body. This has to happen before getInputStream(),
                // which sends the request and waits for the reply.
                writer.close();
                // HttpURLConnection throws IOException here for an error status such as 404, so
                // error replies end in the catch block and the task returns null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine + "\n");
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                JsonResponse = buffer.toString();
                return JsonResponse;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection and the reader are released on every path, including the early
                // returns.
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
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // No reply, or one that is not {"success": true}, counts as a failed reset.
            try {
                resetSent = result != null && new JSONObject(result).getBoolean("success");
            } catch (JSONException e) {
                resetSent = false;
            }
        }

    }
}
