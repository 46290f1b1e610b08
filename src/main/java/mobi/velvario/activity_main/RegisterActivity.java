package mobi.velvario.activity_main;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.FileOutputStream;

import mobi.velvario.R;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.helper.MyHttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form, started by LoginActivity with the typed username and password. The answer is read
 * like a login answer; on success the token and userId files and the DB password file are written
 * and RESULT_OK finishes LoginActivity.
 */
public class RegisterActivity extends AppCompatActivity {

    private static final String[] GRADES = {"8", "9", "10", "11", "12"};

    private EditText edit_username, edit_password, edit_firstname, edit_lastname, edit_email;
    private Spinner spinner_grade;
    private Button _registerButton;

    private Boolean success = false;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edit_username = (EditText) findViewById(R.id.register_username);
        edit_password = (EditText) findViewById(R.id.register_password);
        edit_firstname = (EditText) findViewById(R.id.register_firstname);
        edit_lastname = (EditText) findViewById(R.id.register_lastname);
        edit_email = (EditText) findViewById(R.id.register_email);
        spinner_grade = (Spinner) findViewById(R.id.register_grade);
        _registerButton = (Button) findViewById(R.id.btn_register);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, GRADES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_grade.setAdapter(adapter);

        // Disabled until every field is filled; the password follows the login rule of 4 or more.
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean filled = edit_username.length() > 0 && edit_password.length() >= 4
                        && edit_firstname.length() > 0 && edit_lastname.length() > 0 && edit_email.length() > 0;
                _registerButton.setEnabled(filled);
                _registerButton.setAlpha(filled ? 1.0f : 0.5f);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        edit_username.addTextChangedListener(watcher);
        edit_password.addTextChangedListener(watcher);
        edit_firstname.addTextChangedListener(watcher);
        edit_lastname.addTextChangedListener(watcher);
        edit_email.addTextChangedListener(watcher);
        watcher.afterTextChanged(null);

        edit_username.setText(getIntent().getStringExtra("username"));
        edit_password.setText(getIntent().getStringExtra("password"));

        _registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendDataToServer();
            }
        });
    }

    public void sendDataToServer() {
        JSONObject post_dict = new JSONObject();
        try {
            post_dict.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            post_dict.put("username", edit_username.getText().toString());
            post_dict.put("password", edit_password.getText().toString());
            post_dict.put("firstName", edit_firstname.getText().toString());
            post_dict.put("lastName", edit_lastname.getText().toString());
            post_dict.put("email", edit_email.getText().toString());
            post_dict.put("grade", Integer.parseInt((String) spinner_grade.getSelectedItem()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendJsonDataToServer().execute(String.valueOf(post_dict));
    }

    class SendJsonDataToServer extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(RegisterActivity.this, null, null);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected String doInBackground(String... params) {
            String output = MyHttpURLConnection.postData("https://learnhub.example/api/user/register", params[0]);
            try {
                // Same answer as a login: userId, token, success, reason.
                JSONObject response_object = new JSONObject(output);
                reason = response_object.getString("reason");

                if (response_object.getBoolean("success")) {
                    String token = response_object.getString("token");
                    String userId = "" + response_object.getInt("userId");
                    FileOutputStream fOut = openFileOutput("token", MODE_PRIVATE);
                    fOut.write(token.getBytes());
                    fOut.close();
                    FileOutputStream fOut2 = openFileOutput("userId", MODE_PRIVATE);
                    fOut2.write(userId.getBytes());
                    fOut2.close();
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            if (success) {
                // As LoginActivity.onLoginSuccess: the DB password file is created only when missing.
                try {
                    HelperObject helperObject = new HelperObject(RegisterActivity.this);
                    if (!helperObject.checkIfDBPasswordExists()) {
                        helperObject.generateDBPasswordFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            } else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert.setTitle("Sign up failed");
                dlgAlert.setMessage(reason != null ? reason : getString(R.string.login_general_error));
                dlgAlert.setPositiveButton("Ok", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }
        }
    }
}
