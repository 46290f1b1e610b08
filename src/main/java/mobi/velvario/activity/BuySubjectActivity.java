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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;
import mobi.velvario.helper.MyHttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys the topics of a subject that are not bought yet, with airtime, as BuyActivity does for one
 * topic: posts the token, mobile and subject id to user/purchase and on success reloads data
 * through LoadDataActivity.
 */
public class BuySubjectActivity extends AppCompatActivity {

    private int subjectId;
    private String mobile;
    private Boolean success = false;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_subject);

        Toolbar toolbar = (Toolbar) findViewById(R.id.buy_subject_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Buy a subject");

        subjectId = getIntent().getIntExtra("subject_id", 0);

        TextView text = (TextView) findViewById(R.id.subject_text_buy);
        text.setText("Buy all the remaining " + UserData.db.getSubject(subjectId).getName() + " topics using airtime.");

        Button buyButton = (Button) findViewById(R.id.btn_buy_subject);
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText mobileEdit = (EditText) findViewById(R.id.buy_subject_mobile);
                mobile = mobileEdit.getText().toString();
                if (mobile.length() == 0)
                    Toast.makeText(getApplicationContext(), "Fill in your email or phone number", Toast.LENGTH_SHORT).show();
                else {
                    sendDataToServer();
                }
            }
        });
    }

    public void sendDataToServer() {
        JSONObject post_dict = new JSONObject();
        try {
            post_dict.put("token", new HelperObject(this).getToken());
            post_dict.put("mobile", mobile);
            post_dict.put("subjectId", subjectId);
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
            pDialog = ProgressDialog.show(BuySubjectActivity.this, null, null);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected String doInBackground(String... params) {
            String output = MyHttpURLConnection.postData(XkitApplication.BASE_URL + "user/purchase", params[0]);
            try {
                JSONObject user_json = new JSONObject(output);
                success = user_json.getBoolean("success");
                reason = user_json.getString("reason");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String json) {
            pDialog.dismiss();

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(BuySubjectActivity.this);
            if (success) {
                dlgAlert.setMessage("A SMS with instructions has been sent. When you have confirmed your purchase your topics will be unlocked.");
                dlgAlert.setTitle("Purchase successful");
                dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SendSync.clearFullSync(BuySubjectActivity.this);
                        SendSync.clearSync(BuySubjectActivity.this);

                        Intent intent_load = new Intent(BuySubjectActivity.this, LoadDataActivity.class);
                        intent_load.putExtra("is_buy", true);
                        intent_load.putExtra("subject_id", subjectId);
                        startActivityForResult(intent_load, 1);
                    }
                });
            } else if (reason != null && reason.toLowerCase().equals("invalid token")) {
                ((XkitApplication) getApplication()).logOut(BuySubjectActivity.this, true);
                return;
            } else {
                dlgAlert.setTitle("Purchase failed");
                dlgAlert.setMessage(reason != null ? reason : "The purchase could not be sent. Please try again.");
                dlgAlert.setPositiveButton("OK", null);
            }
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is LoadDataActivity, started from the purchase-success dialog.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
