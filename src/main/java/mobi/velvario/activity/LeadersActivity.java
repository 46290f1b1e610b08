/*
 * Fetches leaderboard HTML for one subject and shows it in swipeable tabs: an overall board
 * always, plus school and class boards when the server returns them. onCreate records the subject
 * and resets the shared state. A background task then reads the saved token, requests the boards
 * and stores them in static fields. When the task ends, it turns the non-empty boards into flags
 * and attaches the pager adapter, whose tab count, pages and titles all come from those static
 * fields. The adapter is a static nested class, so the static fields are its only link to this
 * activity's data.
 */
package mobi.velvario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileInputStream;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.adapters.SmartFragmentStatePagerAdapter;
import mobi.velvario.fragments.OneFragment;
import mobi.velvario.fragments.ThreeFragment;
import mobi.velvario.fragments.TwoFragment;
import mobi.velvario.helper.MyHttpURLConnection;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadersActivity extends AppCompatActivity {
    /**
     * school_board and class_board hold only 0 or 1, so they can be added straight into the tab
     * count.
     */
    private static int school_board = 0;
    private static int class_board = 0;
    private static String html_overall;
    private static String html_school;
    private static String html_class;
    /**
     * Holds a label such as "Grade 7 | Maths", built from the subject record and passed to every
     * board fragment.
     */
    private static String grade;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Name of the app-private file, opened with openFileInput, that holds the login token.
     */
    private String file = "token";

    private int subject_id;

    /**
     * Holds the last count computed by getCount; it is written there and not read anywhere else in
     * this file.
     */
    private static int NUM_ITEMS = 0;

    private Tracker mTracker;

    private static String url_string = "https://learnapp.example/api/leaderboard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XkitApplication app = (XkitApplication) getApplication();
        mTracker = app.getDefaultTracker();

        setContentView(R.layout.activity_leaders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_leaders);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Leaderboard");

        this.setVariables();
        // The task runs off the main thread, and the pager is set up only after it finishes, so
        // the loader covers the screen until then.
        new GetLeaderboard().execute();
    }

    public void onResume() {
        super.onResume();
        mTracker.setScreenName("LeadersActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setVariables() {
        //Get the intents from the parent
        Intent i = getIntent();
        subject_id = i.getIntExtra("subject_id", 0);
        // The subject must exist in the local database, because its grade and name are read at
        // once to build the header label.
        SubjectsInfo subject_info = UserData.db.getSubject(subject_id);
        int grade_int = subject_info.getGrade();
        String subject_string = subject_info.getName();
        grade = "Grade " + grade_int + " | " + subject_string;
        // The flags and boards are static and outlive the activity, so they are reset here.
        // Otherwise boards from an earlier visit would add tabs, or show when this fetch fails.
        school_board = 0;
        class_board = 0;
        html_overall = "";
        html_school = "";
        html_class = "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            //Otherwise, do nothing and use the core event handling
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private class GetLeaderboard extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A bare progress dialog with no title or message is made transparent and given the
            // loader layout. It blocks the screen until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(LeadersActivity.this, null, null);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setContentView(R.layout.loader);
        }

        @Override
        protected String doInBackground(String... params) {

            String token = "";
            try {
                // The token is read one byte at a time, each cast to a char. If the file cannot be
                // read, token stays "" and the request carries an empty token.
                FileInputStream fin = LeadersActivity.this.openFileInput(file);
                int c;
                while ((c = fin.read()) != -1) {
                    token = token + Character.toString((char) c);
                }
                fin.close();
            } catch (Exception e) {

            }

            // Example: token "abc" and subject 5 give .../leaderboard?token=abc&subjectId=5, with
            // the token appended exactly as it was read.
            String url = url_string + "?token=" + token + "&subjectId=" + subject_id;

            StringBuilder stringBuilder = new StringBuilder();
            String contentString = MyHttpURLConnection.getData(url);
            // If getData returns null, the task ends early and the boards keep the empty values
            // set in setVariables.
            if (contentString == null) {
                return null;
            }

            JSONObject jsonOBJ = null;
            try {
                jsonOBJ = new JSONObject(contentString);

                // getBoolean and getString throw if a key is absent. The task then returns null
                // and the boards not yet read stay empty.
                Boolean success = jsonOBJ.getBoolean("success");
                String reason = jsonOBJ.getString("reason");

                // Each board arrives as an HTML string; an empty string for school or class later
                // causes that tab to be left out.
                html_overall = jsonOBJ.getString("overall");
                html_school = jsonOBJ.getString("school");
                html_class = jsonOBJ.getString("class");

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            // onPostExecute works from the static boards and does not look at this result, so the
            // tabs are built on success and on failure alike.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // The flags are set only from the stored boards, and setVariables reset them to 0, so
            // a missing board leaves its tab out.
            if (!html_school.equals("")) {
                school_board = 1;
            }

            if (!html_class.equals("")) {
                class_board = 1;
            }


            tabLayout = (TabLayout) findViewById(R.id.tabs_leaders);
            viewPager = (ViewPager) findViewById(R.id.viewpager_leaders);
            // The adapter reads the flags in getCount, so they must be set before this line runs.
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            // One page on each side of the current tab is kept alive, so with three tabs all of
            // them stay loaded while the middle one is shown.
            viewPager.setOffscreenPageLimit(1);

            // setupWithViewPager is queued on the tab layout's message queue, so it runs after the
            // current UI work rather than inside this callback.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
            });

            pDialog.dismiss();

        }
    }

    public static class MyPagerAdapter extends SmartFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);

        }

        @Override
        public int getCount() {
            // Example: a school board present and an empty class board give 1 + 1 + 0 = 2 tabs.
            NUM_ITEMS = 1 + school_board + class_board;
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment rtnFragment = null;

            switch (position) {
                case 0:
                    rtnFragment = OneFragment.newInstance(html_overall, grade);
                    break;
                case 1:
                    // Position 1 holds the school board whenever it exists; otherwise it holds the
                    // class board, which is then the only extra tab. With both flags at 0,
                    // getCount is 1, so position 1 is never requested.
                    if (class_board == 1 && school_board == 1) {
                        rtnFragment = TwoFragment.newInstance(html_school, grade);
                    } else if (school_board == 1) {
                        rtnFragment = TwoFragment.newInstance(html_school, grade);
                    } else if (class_board == 1) {
                        rtnFragment = ThreeFragment.newInstance(html_class, grade);
                    } else {
                        rtnFragment = ThreeFragment.newInstance(html_class, grade);
                    }
                    break;
                // Position 2 exists only when both flags are 1, so it always shows the class
                // board.
                case 2:
                    rtnFragment = ThreeFragment.newInstance(html_class, grade);
                default:
                    break;
            }

            return rtnFragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            CharSequence title = null;

            switch (position) {
                case 0:
                    title = "OVERALL";
                    break;
                case 1:
                    // The titles follow the same choice as getItem, so each tab's label matches
                    // its fragment.
                    if (class_board == 1 && school_board == 1) {
                        title = "YOUR SCHOOL";
                    } else if (school_board == 1) {
                        title = "YOUR SCHOOL";
                    } else if (class_board == 1) {
                        title = "YOUR CLASS";
                    } else {
                        title = "YOUR CLASS";
                    }
                    break;
                case 2:
                    title = "YOUR CLASS";
                default:
                    break;
            }
            return title;
        }

    }

}
