/*
 * Shows one help question and its answer, both taken from the launching intent's string extras
 * "question" and "answer", under a toolbar whose up arrow closes the screen. Each time the screen
 * comes to the front it reports a screen view to the application's analytics tracker.
 */
package mobi.velvario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;

public class HelpAnswersActivity extends AppCompatActivity {
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XkitApplication app = (XkitApplication) getApplication();
        // The tracker is fetched in onCreate so that onResume, which always runs after onCreate,
        // can use it.
        mTracker = app.getDefaultTracker();

        setContentView(R.layout.activity_help_answers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_help_answers);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Learn more");

        Intent i = getIntent();
        // A missing extra comes back as null, and that null is passed straight to setText.
        String answer = i.getStringExtra("answer");
        String question = i.getStringExtra("question");

        TextView questionText = (TextView) findViewById(R.id.question_text);
        TextView answerText = (TextView) findViewById(R.id.answers_text);

        questionText.setText(question);
        answerText.setText(answer);

    }

    public void onResume() {
        super.onResume();
        mTracker.setScreenName("HelpAnswersActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow only finishes this activity, so the user returns to whichever
                // screen started it rather than to a fixed parent.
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
        // Returning true shows the options menu without adding any items, so the toolbar carries
        // only the title and the up arrow.
        return true;
    }
}
