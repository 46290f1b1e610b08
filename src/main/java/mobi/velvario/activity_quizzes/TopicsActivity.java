/*
 * Shows the topics of one subject, read from the local database, in a vertical list fed by
 * createList. onCreate must call setActionBar before setVariables, because setVariables paints
 * color_bar and sets the title on the support action bar that setActionBar installs.
 * setRecyclerView sets recList, which onResume and refreshTopicActivity both rely on. Each
 * onResume installs a fresh adapter so changed data is reread. A pull-to-refresh clears sync state
 * and then either sends data to the server, passing a new adapter in a SyncInfo, or, when offline,
 * stops the spinner and shows a dialog that closes the activity.
 */
package mobi.velvario.activity_quizzes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.adapters.TopicAdapter;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ContactInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.SyncInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

public class TopicsActivity extends AppCompatActivity {
    private RecyclerView recList;
    private int subject_id;
    private String subject_name;
    private View color_bar;
    private HelperObject helperObject;
    private String token;
    private SubjectsInfo subjectsInfo;
    private SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        setActionBar();
        setVariables();
        setRecyclerView();

        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Runs on every pull gesture; this method stops the spinner itself only in the offline
            // branch, otherwise swipeContainer is passed to SendSync inside the SyncInfo.
            @Override
            public void onRefresh() {
                    refreshTopicActivity();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.natural, R.color.life, R.color.accounting, R.color.math);
    }

    public void refreshTopicActivity(){
        // Both sync records are cleared before the new sync is built, and logSync at the end runs
        // whether or not a sync was started.
        SendSync.clearFullSync(this);
        SendSync.clearSync(this);
        // Built from the current database so it can be passed to SendSync with the list and
        // refresh view; it is not set on recList here.
        TopicAdapter adapter = new TopicAdapter(TopicsActivity.this, createList(2), subject_id, token);
        SyncSwitchInfo syncSwitchInfo =  new SyncSwitchInfo(false, false, false, false, false, false, false ,false, true);
        SyncInfo syncInfo = new SyncInfo(swipeContainer, recList, adapter);
        HelperObject helperObject = new HelperObject(TopicsActivity.this);
        if(helperObject.isNetworkAvailable()) {
            SendSync sendSync = new SendSync(this, syncInfo, syncSwitchInfo);
            sendSync.sendDataToServer();
        }else {
            // With no network nothing is sent, and the spinner is stopped at once so it does not
            // keep turning behind the dialog.
            swipeContainer.setRefreshing(false);
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Problem connecting to X-kit");
            dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
            dlgAlert.setPositiveButton("Ok",            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ok returns RESULT_OK with an empty intent and finishes, so a caller that
                    // started this screen for a result gets RESULT_OK even though no sync ran.
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
            // Cancelling with back only dismisses the dialog; the Ok handler, and so finish, does
            // not run.
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }


        SendSync.logSync(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rebuilt on each resume, including the first one after onCreate, so topic data saved
        // while another screen was open shows up here.
        recList.setAdapter(new TopicAdapter(TopicsActivity.this, createList(2), subject_id, token));
    }

    private void setActionBar(){
        color_bar  = findViewById(R.id.color_bar_view_topic_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_topic);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
    }

    private void setVariables(){
        helperObject = new HelperObject(TopicsActivity.this);
        token = helperObject.getToken();

        // A missing extra gives subject id 0; Color.parseColor throws IllegalArgumentException if
        // the stored colour string is in a form it does not accept.
        subject_id = getIntent().getIntExtra("subject_id", 0);
        subjectsInfo = UserData.db.getSubject(subject_id);
        subject_name = subjectsInfo.getName();

        color_bar.setBackgroundColor(Color.parseColor(subjectsInfo.getColour()));
        getSupportActionBar().setTitle(subject_name);
    }

    private void setRecyclerView(){
        recList = (RecyclerView) findViewById(R.id.cardList_topics);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }
    /**
     * Returns size entries whose type equals their index, so the adapter can choose a layout per
     * position. Index 1 carries topic data and every other index gets fixed placeholder values
     * with mLen 2. For createList(2) with three topics, entry 0 is the placeholder and entry 1 has
     * mLen 3 and the last topic's name and URL, because each pass of the inner loop overwrites the
     * same object.
     */
    private List<ContactInfo> createList(int size) {
        List<ContactInfo> result = new ArrayList<ContactInfo>();
        List<TopicsInfo> topics =  UserData.db.getTopicsFromSubject(subject_id);

        for (int i = 0; i < size; i++) {
            ContactInfo ci = new ContactInfo();
            if (i == 1) {
                // If the subject has no topics this loop does not run, so entry 1 is added with
                // default fields and setType is never called on it.
                for (TopicsInfo tp : topics) {
                    ci.name = tp.getName();
                    ci.setType(i);
                    ci.mLen = topics.size();
                    ci.surname = tp.getURL();
                }
            }else{
                ci.name = "Alex";
                ci.setType(i);
                ci.mLen = 2;
                ci.surname = "smith";
            }
            result.add(ci);
        }

        return result;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /*
    When the Home/Up action bar item is selected this closes the activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }
}
