/*
 * Reads sync flags and counters from the starting intent and decides whether to send logs to the
 * server. If SendSync.shouldSync says no, it returns RESULT_OK with an empty intent and finishes.
 * Otherwise it packs the flags into a SyncSwitchInfo and the counters into a SyncInfo and hands
 * both to SendSync when a network is available, or shows an offline dialog whose Ok button returns
 * RESULT_OK. In the sync branch SendSync.logSync is called after either outcome, so it runs even
 * when the network check failed.
 */
package mobi.velvario.activity_helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import mobi.velvario.info.SyncInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

public class LoadDataActivity extends AppCompatActivity {

    /**
     * Check If logs need to be sent? If yes send logs to server
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Get logs to send
         */
        Intent intent = getIntent();
        // Each of the nine flags defaults to false, so a bare intent yields a SyncSwitchInfo with
        // every flag false.
        Boolean isFree = intent.getBooleanExtra("is_free", false); // isFree
        Boolean isFragment = intent.getBooleanExtra("is_fragment", false); // isFragment
        Boolean isBuy = intent.getBooleanExtra("is_buy", false); // isShowBuy
        Boolean isQuiz = intent.getBooleanExtra("is_quiz", false); // isQuiz
        Boolean isNormal = intent.getBooleanExtra("is_normal", false); // isNormal
        Boolean isRedeem = intent.getBooleanExtra("is_redeem", false); // isRedeem
        Boolean isSkip = intent.getBooleanExtra("is_skip", false); // isSkip
        Boolean isDashSync = intent.getBooleanExtra("is_dash_sync", false); // isDashSync
        Boolean isSwipe = intent.getBooleanExtra("is_swipe", false); // isSwipe
        int topic_id = intent.getIntExtra("topic_id", 0); // topic_id
        int subject_id = intent.getIntExtra("subject_id", 0); // subject_id
        // level and question_num default to 1 rather than 0; topic_id, subject_id, show_solution
        // and time default to zero.
        int level = intent.getIntExtra("level", 1); // level
        int question_num = intent.getIntExtra("question_num", 1); // question_num
        int show_solution = intent.getIntExtra("show_solution", 0); // show_solution
        Long time = intent.getLongExtra("time", 0); // time

        /**
         * First check if is ready to sync
         */
        if (!SendSync.shouldSync(this)) {
            // finish() does not stop onCreate, so the else branch is what keeps the sync objects
            // from being built after this early return.
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        else {

            // The nine booleans are passed by position, so swapping two of them compiles fine but
            // changes what SyncSwitchInfo receives.
            SyncSwitchInfo syncSwitchInfo = new SyncSwitchInfo(isFree,isFragment,isBuy,isQuiz,isNormal,isRedeem,
                    isSkip,isDashSync,isSwipe);
            // The label is a fixed string; the other six values come straight from the intent
            // extras.
            SyncInfo syncInfo = new SyncInfo (question_num,time,subject_id,topic_id,level, "some_other_label", show_solution);
            /**
             * If ready to sync
             * Send to server
             */
            HelperObject helperObject = new HelperObject(this);
            if (helperObject.isNetworkAvailable()) {
                SendSync sendSync = new SendSync(this, syncInfo, syncSwitchInfo);
                sendSync.sendDataToServer();
            } else {
                // This branch does not finish the activity itself; only the Ok button sets
                // RESULT_OK and finishes.
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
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
                // Since the dialog is cancelable, dismissing it with back leaves this activity
                // open with no result set.
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }

            /**
             * Update time so you don't ping server immediately
             */
            SendSync.logSync(this);
        }
    }
}
