package mobi.velvario.activity_quizzes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import mobi.velvario.adapters.QuizTopicAdapter;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.QuizCardInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;

/**
 * Lists the cards for one topic: quiz, theory and progress. Ids come from the "topic_id" and
 * "subject_id" extras.
 */
public class QuizTopicActivity extends AppCompatActivity {

    private RecyclerView recList;
    private int topic_id;
    private int subject_id;
    private View color_bar;
    private SubjectsInfo subjectsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setActionBar();
        // setActionBar must come first: setVariables sets the title and colours color_bar, both of
        // which it prepares.
        setVariables();
        setRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume so the cards are recreated when returning from a quiz. A size of
        // 3 yields the quiz, theory and progress cards in that order.
        recList.setAdapter(new QuizTopicAdapter(this, createList(3), topic_id, subject_id));
    }

    private void setActionBar() {
        // This is the coloured actionbar
        color_bar = findViewById(R.id.color_bar_quiz_activity_1);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_quiz);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
    }

    private void setVariables() {
        Intent intent = getIntent();
        topic_id = intent.getIntExtra("topic_id", 0); // Retrieve the topic id
        subject_id = intent.getIntExtra("subject_id", 0); // Retrieve the subject id

        TopicsInfo topicsInfo = UserData.db.getTopic(topic_id); // Retrieve the topic
        String topic_name = topicsInfo.getName(); // Get name of topic
        getSupportActionBar().setTitle(topic_name); // Set name in heading

        // The subject is looked up separately from the topic, so a "subject_id" of 0 from a
        // missing extra is passed to getSubject as is.
        subjectsInfo = UserData.db.getSubject(subject_id); // Retrieve subject info

        String color = subjectsInfo.getColour(); // Get colour of the subject
        // Color.parseColor throws IllegalArgumentException on a colour string it does not
        // recognise.
        color_bar.setBackgroundColor(Color.parseColor(color)); // The colour bar is set to the subject's colour
    }

    private void setRecyclerView() {
        // Set up the vertical list of cards
        recList = (RecyclerView) findViewById(R.id.quiz_recycle);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }

    /**
     * Create the list of quiz cards
     *
     * @param size The number of cards
     * @return List of cards
     */
    private List<QuizCardInfo> createList(int size) {
        List<QuizCardInfo> result = new ArrayList<>();
        for (int i = 1; i <= size; i++) {
            QuizCardInfo ci = new QuizCardInfo();
            if (i == 1) {
                ci.name = "Do a quiz";
                ci.surname = "Do a quiz";
                ci.setType(i);
            } else if (i == 2) {
                ci.topic3 = "Theory";
                ci.name = "Theory";
                ci.surname = "Theory";
                ci.setType(i);
            } else {
                ci.name = "My progress";
                ci.surname = "My progress";
                ci.setType(i);
            }

            result.add(ci);
        }

        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
