/*
 * Runs the sign-in screen: a username and password form, a signup link that first tries the
 * entered credentials, a forgot-password link and a Facebook login button. Both login paths build
 * a JSON body and hand it to SendJsonDataToServer, which posts it on a background thread, saves
 * the returned token and user id to private files, and records the server's answer in fields of
 * this activity. onPostExecute then sends the user to the grade selector, to login() and a delayed
 * finish, or to onLoginFailed. What onLoginFailed does depends on the register flag, which is set
 * by the button that started the attempt. One progress dialog, kept in pDialog, covers a request;
 * showProgressDialog replaces any earlier one.
 */
package mobi.velvario.activity_main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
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
import mobi.velvario.activity.GradeSelectorActivity;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the UI thread and the background task: doInBackground writes
 * the server results, and onPostExecute and onLoginFailed read them afterwards.
 */
public class LoginActivity extends AppCompatActivity {

    private String deviceId;
    private String username;
    private String password;
    private String reason;

    private Tracker mTracker;

    @InjectView(R.id.login_username)
    EditText _usernameText;

    @InjectView(R.id.login_password)
    EditText _passwordText;

    @InjectView(R.id.btn_login)
    Button _loginButton;

    @InjectView(R.id.link_signup)
    Button _signupLink;

    /**
     * These are looked up by the same ids as _usernameText and _passwordText, so they refer to the
     * same views as the injected fields.
     */
    EditText edit_username;
    EditText edit_password;

    LoginButton _fbLoginButton;
    private CallbackManager callbackManager;
    /**
     * When this is non-null, the background task posts to the Facebook login endpoint instead of
     * the plain one.
     */
    private AccessToken facebookAccessToken;

    private ProgressDialog pDialog;

    //Variables from Server
    private Boolean success = false;
    /**
     * True only when the signup link started the attempt; onLoginFailed then opens registration
     * instead of showing an alert for a bad-credentials reply.
     */
    private Boolean register = false;
    private String facebookId;
    private String facebookEmail = "";
    private String facebookName = "";
    private String facebookFirstName = "";
    private String facebookLastName = "";
    private String facebookBirthday = "";
    private String facebookGender = "";
    /**
     * Set from the server's optional "gradeRequired" key; when true, a successful login goes to
     * the grade selector before finishing.
     */
    private Boolean requiresGrade = false;
    private int currentGrade = 0;
    String userId;
    String token;
    /**
     * The name of the private file that receives the server token; the user id goes to a file
     * named "userId".
     */
    private String file = "token";

    TextView _forgotPassword;

    /**
     * Validity flags kept by the two text watchers; the login button is enabled only while both
     * are true.
     */
    Boolean isPassword = false;
    Boolean isUsername = false;

    /**
     * The same request code is used for registration, the grade selector and forgot password, so
     * any of them returning RESULT_OK finishes this screen.
     */
    private static final int REQUEST_SIGNUP = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize facebook SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The layout must be set before ButterKnife.inject, or the required view lookups would
        // fail.
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        edit_username = (EditText) this.findViewById(R.id.login_username);
        edit_password = (EditText) this.findViewById(R.id.login_password);

        // Keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        _forgotPassword = (TextView) (this.findViewById(R.id.forgot_password));
        String text = "Forgot your password?";

        // This section creates a link on the "Forgot your password?" link, to take you to the
        //forgot password page
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new MyClickableSpan();
        // The span covers characters 0 to 21, which is the whole of "Forgot your password?"
        // (6+1+4+1+9 = 21), so every character of the text is clickable.
        ss.setSpan(clickableSpan, 0, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        _forgotPassword.setText(ss);
        _forgotPassword.setMovementMethod(LinkMovementMethod.getInstance());

        // Must run after ButterKnife.inject and the edit_username/edit_password lookups, because
        // the watchers use both.
        watchLoginFields();

        // With no active network, an alert is shown and no request is made; otherwise this is a
        // plain login, so register is cleared first.
        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isNetworkAvailable()) {
                    AlertDialog.Builder alertNetwork = new AlertDialog.Builder(LoginActivity.this);

                    alertNetwork.setTitle("Problem connecting to LearnHub");
                    alertNetwork.setMessage("Unfortunately the app could not connect to LearnHub at this time. Please check your internet connection or airtime and try again.");
                    alertNetwork.setPositiveButton("Ok", null);
                    alertNetwork.setCancelable(true);
                    alertNetwork.create().show();
                }
                else {
                    register = false;
                    tryLogin();
                }
            }
        });

        // There are three cases: no network shows the alert; both fields longer than 3 characters
        // tries a login in register mode; anything else opens RegisterActivity with empty
        // credentials. For example, a 3-character password takes the third path, because the check
        // needs more than 3.
        _signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isNetworkAvailable()) {
                    AlertDialog.Builder alertNetwork = new AlertDialog.Builder(LoginActivity.this);

                    alertNetwork.setTitle("Problem connecting to LearnHub");
                    alertNetwork.setMessage("Unfortunately the app could not connect to LearnHub at this time. Please check your internet connection or airtime and try again.");
                    alertNetwork.setPositiveButton("Ok", null);
                    alertNetwork.setCancelable(true);
                    alertNetwork.create().show();
                }
                else if (edit_username.getText().length() > 3 && edit_password.getText().length() > 3) {
                    register = true;
                    tryLogin();
                } else {
                    // Start the Signup activity
                    Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                    intent.putExtra("username", "");
                    intent.putExtra("password", "");
                    startActivityForResult(intent, REQUEST_SIGNUP);
                }
            }
        });

        setupFacebookLogin();
    }

    /**
     * This bit of the code basically disables the signin button by default, and then enables it
     * when a certain number of characters have been entered in the username and password boxes.
     */
    private void watchLoginFields() {
        // The button starts disabled and half transparent, because both fields are empty when the
        // screen opens.
        _loginButton.setEnabled(false);
        _loginButton.setAlpha(0.5f);

        edit_username.addTextChangedListener(new TextWatcher() {

            // The username counts as valid once it has at least one character. The combined check
            // is repeated in each watcher, so typing in either field updates the button.
            public void afterTextChanged(Editable s) {
                username = edit_username.getText().toString();

                if (_usernameText.getText().length() == 0) {
                    isUsername = false;
                }
                else {
                    isUsername = true;
                }

                if (isUsername && isPassword) {
                    _loginButton.setEnabled(true);
                    _loginButton.setAlpha(1.0f);
                }
                else {
                    _loginButton.setEnabled(false);
                    _loginButton.setAlpha(0.5f);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        edit_password.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                password = edit_password.getText().toString();

                // A password is valid only at 4 characters or more, which matches the check in
                // tryLogin. For example, "abc" keeps the button disabled and "abcd" enables it if
                // a username is present.
                if (password.isEmpty() || password.length() < 4) {
                    isPassword = false;
                }
                else {
                    isPassword = true;
                }

                if (isUsername && isPassword) {
                    _loginButton.setEnabled(true);
                    _loginButton.setAlpha(1.0f);
                }
                else {
                    _loginButton.setEnabled(false);
                    _loginButton.setAlpha(0.5f);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

    }

    //This code is for google analytics
    @Override
    public void onResume(){
        // Each time the screen becomes visible, a screen-view hit is sent to the analytics
        // tracker. The screen name is set on the tracker first, so the hit carries it.
        super.onResume();

        // [START] Google analytics
        mTracker.setScreenName("LoginActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END] Google Analytics
    }

    /**
     * Sets up the Facebook login button.
     */
    private void setupFacebookLogin() {
        // Asks only for the "email" read permission; the other profile fields are requested
        // through the Graph call in requestFacebookProfile.
        _fbLoginButton = (LoginButton) findViewById(R.id.login_button);
        _fbLoginButton.setReadPermissions("email");

        //Create facebook logo
        final float fbIconScale = 0.35F;
        final Drawable drawable = getResources().getDrawable(
                R.drawable.fb_logo);
        // The logo is scaled to 35% of its own size; for example, a 100×60 image gets bounds of
        // 35×21 pixels. setCompoundDrawables uses these bounds as they stand.
        drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*fbIconScale),
                (int)(drawable.getIntrinsicHeight()*fbIconScale));
        _fbLoginButton.setCompoundDrawables(drawable, null, null, null);
        _fbLoginButton.setCompoundDrawablePadding(
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_textpadding));
        _fbLoginButton.setPadding(
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_lr),
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_top),
                0,
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_bottom));

        // The callback manager receives Facebook activity results forwarded from onActivityResult;
        // without it, registerCallback would never fire.
        callbackManager = CallbackManager.Factory.create();

        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
            }
        };

        // If a Facebook token is already present when the screen is created, the profile is
        // requested right away, so sign-in continues without a button press.
        facebookAccessToken = AccessToken.getCurrentAccessToken();
        if (facebookAccessToken != null) {
            requestFacebookProfile();
        }

        _fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The new token is stored before the profile request because both the Graph call
                // and the endpoint choice in the background task read facebookAccessToken.
                facebookAccessToken = loginResult.getAccessToken();
                requestFacebookProfile();
            }

            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException exception) {
                reason = getString(R.string.facebook_login_general_error);
                onLoginFailed();
            }
        });
    }

    /**
     * Requests user's basic Facebook profile information via Graph API.
     */
    private void requestFacebookProfile() {
        // The dialog is shown here because the Graph call runs before any server request.
        showProgressDialog();
        GraphRequest request = GraphRequest.newMeRequest(
                facebookAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        // Application code
                        try {
                            // "id" is read without a has() check. If it is missing, getString
                            // throws, the handler only prints the trace, and tryFacebookLogin is
                            // not called. Optional fields that are absent keep their previous
                            // values, which start as empty strings.
                            facebookId = object.getString("id");

                            if (object.has("email")) {
                                facebookEmail = object.getString("email");
                            }

                            if (object.has("name")) {
                                facebookName = object.getString("name");
                            }

                            if (object.has("first_name")) {
                                facebookFirstName = object.getString("first_name");
                            }

                            if (object.has("last_name")) {
                                facebookLastName = object.getString("last_name");
                            }

                            if (object.has("birthday")) {
                                facebookBirthday = object.getString("birthday");
                            }

                            if (object.has("gender")) {
                                facebookGender = object.getString("gender");
                            }

                            tryFacebookLogin();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // This lists the profile fields the Graph "me" request returns; the callback above reads
        // each one.
        parameters.putString("fields", "id,name,first_name,last_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    //To check if the user's device is connected to a network, needs ACCESS_NETWORK_STATE
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Returns true only when there is an active network and it reports being connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void tryLogin() {
        // The device's ANDROID_ID is sent with every login so the server receives a per-device
        // identifier.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        username = edit_username.getText().toString();
        password = edit_password.getText().toString();

        boolean canTryNetwork = true;

        if (_usernameText.getText().length() == 0) {
            Toast.makeText(this,"Please provide a username",Toast.LENGTH_LONG).show();
            canTryNetwork = false;
        }

        // Both checks run before the send, so an empty username and a short password each show
        // their own toast. The request is made only when neither check fails.
        if (password.isEmpty() || password.length() < 4) {
            Toast.makeText(this,"Please provide an password",Toast.LENGTH_LONG).show();
            canTryNetwork = false;
        }

        if (canTryNetwork) {
            _usernameText.setError(null);
            _passwordText.setError(null);
            sendDataToServer();
        }
    }

    private void tryFacebookLogin() {
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sendFacebookDataToServer();
    }

    public void sendFacebookDataToServer() {

        JSONObject post_dict = new JSONObject();

        try {
            post_dict.put("deviceId", deviceId);
            post_dict.put("facebookId", facebookId);
            // The token string comes from facebookAccessToken, which is set either at startup or
            // in the login callback before this runs.
            post_dict.put("facebookToken", facebookAccessToken.getToken());
            post_dict.put("email", facebookEmail);
            post_dict.put("name", facebookName);
            post_dict.put("firstName", facebookFirstName);
            post_dict.put("lastName", facebookLastName);
            post_dict.put("birthday", facebookBirthday);
            post_dict.put("gender", facebookGender);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The else branch runs only if no entry made it into the object. Here the dialog opened by
        // requestFacebookProfile is dismissed directly.
        if (post_dict.length() > 0) {
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
        else {
            reason = getString(R.string.facebook_login_general_error);
            onLoginFailed();
            pDialog.dismiss();
        }
    }

    public void sendDataToServer() {

        JSONObject post_dict = new JSONObject();

        try {
            post_dict.put("deviceId", deviceId);
            post_dict.put("username", username);
            post_dict.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (post_dict.length() > 0) {
            new SendJsonDataToServer().execute(String.valueOf(post_dict));
        }
    }

    //Method when waiting to get a response from the server
    private void showProgressDialog() {
        // Dismissing the previous dialog keeps dialogs from stacking. This matters because the
        // Facebook path opens one in requestFacebookProfile and onPreExecute opens another.
        if (pDialog != null) {
            pDialog.dismiss();
        }

        // Shown with no title or message; the transparent window background plus the loader layout
        // leave only the loader content visible.
        pDialog = ProgressDialog.show(this, null, null);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.loader);
    }

    private void showGradeSelector() {
        final Intent intent = new Intent(getApplicationContext(), GradeSelectorActivity.class);
        // The grade the server reported (0 if it sent none) is passed along. The result comes back
        // under REQUEST_SIGNUP, so RESULT_OK from the selector finishes this screen.
        intent.putExtra("currentGrade", currentGrade);
        startActivityForResult(intent, REQUEST_SIGNUP);
    }
    /**
     * An AsyncTask that posts the JSON body given as its first argument and returns the raw
     * response text, or null. Its real output is the fields it sets on the activity.
     */
    class SendJsonDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Start the login page animation
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String JsonRequest = params[0];
            String JsonResponse;

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                // Construct the request to the login endpoint, and open
                // a connection
                URL url;

                // The endpoint is chosen only by whether a Facebook token is held, not by which
                // button started the request.
                if (facebookAccessToken != null) {
                    url = new URL("https://learnhub.example/api/user/facebook/login");
                }
                else {
                    url = new URL("https://learnhub.example/api/user/login");
                }
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");

                // Send post request
                Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));

                writer.write(JsonRequest);
                writer.close();

                // Reading the response waits for the server's reply; an error status throws
                // IOException, which is caught below so the task returns null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line = reader.readLine()) != null) {

                    // Since it's JSON, adding a newline isn't necessary (it won't
                    // affect parsing) but it does make debugging a *lot* easier
                    // if you print out the completed buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }

                JsonResponse = buffer.toString();

                JSONObject response_object;
                try {
                    // The keys are read in order: userId, token, success, reason. If one is
                    // missing, the JSONException stops the reads that follow, but values already
                    // assigned stay. userId arrives as an int and becomes a String by
                    // concatenation; for example, 42 becomes "42".
                    response_object = new JSONObject(JsonResponse);
                    userId = "" + response_object.getInt("userId");
                    token = response_object.getString("token");
                    success = response_object.getBoolean("success");
                    reason = response_object.getString("reason");

                    if (response_object.has("gradeRequired")) {
                        requiresGrade = response_object.getBoolean("gradeRequired");
                    }

                    if (response_object.has("currentGrade")) {
                        currentGrade = response_object.getInt("currentGrade");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Both files are opened in private mode and overwritten on each successful
                    // reply. If token or userId is still null, the write throws, and the broad
                    // catch only prints the trace.
                    FileOutputStream fOut = openFileOutput(file, MODE_PRIVATE);
                    FileOutputStream fOut2 = openFileOutput("userId", MODE_PRIVATE);
                    fOut.write(token.getBytes());
                    fOut2.write(userId.getBytes());

                    fOut.close();
                    fOut2.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return JsonResponse;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released and the reader closed on every exit, including the
                // early returns; an error while closing the reader is ignored.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // This is if the sign in/up attempt is successfull.
            if (success) {
                // The dialog is dismissed before opening the grade selector because login() is not
                // called on this path, and login() is where the dialog would otherwise be closed.
                if (requiresGrade) {
                    pDialog.dismiss();
                    showGradeSelector();
                }
                else {
                    login();
                }

            } else { // This bit will happen if the sign in/up has not been successfull
                // If the server gave no reason, a generic message is used so onLoginFailed has
                // text to compare and display.
                if(reason == null) {
                    reason = getString(R.string.login_general_error);
                }
                onLoginFailed();
            }
        }
    }

    public void login() {
        // success is checked again here, so a call made on a failed result shows the failure
        // instead of saving the logged-in state.
        if(!success){
            onLoginFailed();
            pDialog.dismiss();
        }else {
            // Save logged state
            SharedPreferences sharedPref = getSharedPreferences("data", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            // Writes isLogged = 1 to the "data" preferences; commit writes it synchronously before
            // the sync state is cleared.
            prefEditor.putInt("isLogged", 1);
            prefEditor.commit();

            SendSync.clearFullSync(this);
            SendSync.clearSync(this);

            // The button stays disabled during the 3000 ms delay so another login cannot start.
            // onLoginSuccess enables it again just before the screen finishes.
            _loginButton.setEnabled(false);

            // Finish the login after a short delay
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onLoginSuccess();
                    pDialog.dismiss();
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result under REQUEST_SIGNUP that is not RESULT_OK is ignored, which leaves the
        // user on this screen. Any other request code is handed to the Facebook callback manager.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {

                // By default we just finish the Activity
                this.finish();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Send the app to the background instead of going back
        moveTaskToBack(true);
    }

    public void onLoginSuccess() {
        _loginButton.setEnabled(true);

        try {
            // Makes sure the database password file exists before leaving the screen; any
            // exception here is printed and the activity still finishes.
            HelperObject helperObject = new HelperObject(this);
            if (!helperObject.checkIfDBPasswordExists()) {
                helperObject.generateDBPasswordFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    public void onLoginFailed() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(LoginActivity.this);

        // A bad-credentials reason during a plain login shows an alert. During a signup attempt,
        // it opens RegisterActivity with the entered username and password, so they carry over.
        // Any other reason shows the same alert as a plain failure.
        if (reason.equals("Invalid username or password") && !register) {
            dlgAlert.setMessage(reason);
            dlgAlert.setTitle("Login failed");

            dlgAlert.setPositiveButton("Ok", null);
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }
        else if (reason.equals("Invalid username or password") && register) {
            // Start the Signup activity
            Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            startActivityForResult(intent, REQUEST_SIGNUP);
        }
        else {
            dlgAlert.setMessage(reason);
            dlgAlert.setTitle("Login failed");

            dlgAlert.setPositiveButton("Ok", null);
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }

        // pDialog is null-checked here because this can run from the Facebook error callback
        // before any dialog has been shown.
        if (pDialog != null) {
            pDialog.dismiss();
        }

        // Re-enables the button for another attempt, which undoes any disabling done by login().
        _loginButton.setEnabled(true);
    }

    /**
     * The click handler for the span on the forgot-password text. It opens ForgotPasswordActivity
     * under REQUEST_SIGNUP, so RESULT_OK from it also finishes this screen.
     */
    class MyClickableSpan extends ClickableSpan{

        @Override
        public void onClick(View textView) {

            Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
            startActivityForResult(intent, REQUEST_SIGNUP);
        }
    }
}
