package mobi.velvario.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import mobi.velvario.R;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.helper.MyHttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after a login that answered gradeRequired. The chosen grade is saved with the profile
 * update call; then the login is completed as LoginActivity.onLoginSuccess does and RESULT_OK
 * finishes LoginActivity.
 */
public class GradeSelectorActivity extends AppCompatActivity {

    private static final String[] GRADES = {"8", "9", "10", "11", "12"};

    private Spinner spinner_grade;
    private Boolean success = false;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_selector);

        spinner_grade = (Spinner) findViewById(R.id.grade_selector_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, GRADES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_grade.setAdapter(adapter);

        // currentGrade is 0 unless the login answer sent one; only 8 to 12 preselect an entry.
        int currentGrade = getIntent().getIntExtra("currentGrade", 0);
        if (currentGrade >= 8 && currentGrade <= 12) {
            spinner_grade.setSelection(currentGrade - 8);
        }

        Button button = (Button) findViewById(R.id.btn_grade_selector);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendDataToServer();
            }
        });
    }

    public void sendDataToServer() {
        JSONObject post_dict = new JSONObject();
        try {
            // Same keys as ProfileActivity's update; LoginActivity has already written the token file.
            post_dict.put("token", new HelperObject(this).getToken());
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
            pDialog = ProgressDialog.show(GradeSelectorActivity.this, null, null);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected String doInBackground(String... params) {
            String output = MyHttpURLConnection.postData("https://service.example/api/user/update", params[0]);
            try {
                JSONObject response_object = new JSONObject(output);
                success = response_object.getBoolean("success");
                reason = response_object.getString("reason");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            if (success) {
                try {
                    HelperObject helperObject = new HelperObject(GradeSelectorActivity.this);
                    if (!helperObject.checkIfDBPasswordExists()) {
                        helperObject.generateDBPasswordFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            } else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(GradeSelectorActivity.this);
                dlgAlert.setTitle("Grade not saved");
                dlgAlert.setMessage(reason != null ? reason : "The grade could not be saved. Please try again.");
                dlgAlert.setPositiveButton("Ok", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }
        }
    }
}
