/*
 * Takes a voucher and the student's first name, last name, email and mobile from the starting
 * intent and, if a network is available, passes them to RedeemSend to send to the server. Offline,
 * it shows a dialog whose Ok button returns RESULT_OK and finishes.
 */
package mobi.velvario.activity_helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import mobi.velvario.R;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sendtoserver.RedeemSend;

public class LoadRedeemActivity extends AppCompatActivity {

    /**
     * Ends up non-null either way: a missing extra is replaced by an empty string below, so
     * RedeemSend always gets a voucher string, while the other four fields may still be null.
     */
    private String voucher = "";
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;

    /**
     * Make call to send the student details for when they redeem
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_redeem);


        /**
         *  Pass details to send
         */
        Intent intent = getIntent();
        voucher = intent.getStringExtra("voucher"); // Voucher
        firstName = intent.getStringExtra("firstName"); // first name
        lastName = intent.getStringExtra("lastName"); // last name
        email = intent.getStringExtra("email"); // email
        mobile = intent.getStringExtra("mobile"); // mobile

        if (voucher == null) {
            voucher ="";
        }

        /**
         * Check network connection then send
         */
        HelperObject helperObject = new HelperObject(this);
        if (helperObject.isNetworkAvailable()) {
            // This branch neither sets a result nor finishes the activity here.
            RedeemSend send = new RedeemSend(this,voucher,firstName,lastName, email, mobile);
            send.sendRedeemToServer();
        } else {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Problem connecting to X-kit");
            dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
            dlgAlert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    });
            // Dismissing the cancelable dialog with back leaves the activity open with no result
            // set.
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }
    }
}
