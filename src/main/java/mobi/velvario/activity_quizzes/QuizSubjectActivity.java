/*
 * Shows the quiz screen for one subject. onCreate reads the "subject_id" intent extra, colours the
 * bar and sets the title from that subject's database row, then sets up a vertical card list.
 * onResume, which also runs right after onCreate, fills that list. setActionBar must run before
 * setVariables, because setVariables paints color_bar and sets the action bar title, and
 * setActionBar creates both. setRecyclerView must run before onResume, which needs recList.
 */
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
import mobi.velvario.adapters.QuizSubjectAdapter;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.QuizCardInfo;
import mobi.velvario.info.SubjectsInfo;

public class QuizSubjectActivity extends AppCompatActivity {

    private RecyclerView recList;
    private int subject_id;
    private String subject_name;
    private View color_bar;
    private SubjectsInfo subjectsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_subject);
        setActionBar();
        setVariables();
        setRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // createList(1) yields only the type 1 "Do a quiz" card. A new adapter is set on every
        // resume, so the list is rebuilt each time the user comes back to this screen.
        recList.setAdapter(new QuizSubjectAdapter(this, createList(1), subject_id));
    }

    private void setActionBar() {
        // This is the coloured actionbar
        color_bar = findViewById(R.id.color_bar_quiz_subject_activity);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.quiz_subject_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
    }

    private void setVariables() {
        Intent intent = getIntent();
        // If the extra is missing, the default 0 is used as the subject id in the lookup below.
        subject_id = intent.getIntExtra("subject_id", 0); // Retrieve subject id

        subjectsInfo = UserData.db.getSubject(subject_id); // Retrieve subject info
        subject_name = subjectsInfo.getName(); // Get name of subject

        String color = subjectsInfo.getColour(); // Get colour of the subject
        // Color.parseColor throws IllegalArgumentException if the stored colour is not in a format
        // it accepts, such as "#RRGGBB".
        color_bar.setBackgroundColor(Color.parseColor(color)); // The colour bar is set to the subject's colour
        getSupportActionBar().setTitle(subject_name);
    }

    private void setRecyclerView() {
        // Set up the vertical list of cards
        recList = (RecyclerView) findViewById(R.id.quiz_subject_recycle);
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
        // Cards are numbered from 1, and i doubles as the card type: 1 is "Do a quiz", 2 is
        // "Theory" (the only one that sets topic3), and anything higher is "My progress". For
        // example, size 3 gives types 1, 2 and 3, and size 0 gives an empty list.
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
                // Unlike the quiz screen, this closes at once with no confirmation dialog.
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
