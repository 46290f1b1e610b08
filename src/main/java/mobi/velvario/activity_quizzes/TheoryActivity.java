/*
 * Shows a topic's card screen. It titles the toolbar with the topic name, tints the colour bar
 * with the subject colour, and fills a vertical RecyclerView through TheoryAdapter with cards from
 * createList. The topic and subject IDs come from the intent and are passed on to the adapter.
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
import mobi.velvario.adapters.TheoryAdapter;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ContactInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;

public class TheoryActivity extends AppCompatActivity{
    private int topic_id;
    private int subject_id;
    private View color_bar;

    /*
    *
    * The class which handles the cards on the theory screen
    *
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_theory);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        color_bar = findViewById(R.id.color_bar_theory_activity);

        RecyclerView recList = (RecyclerView) findViewById(R.id.theory_recycle);
        // Tells the RecyclerView that changes to its items will not change its own size, so it can
        // skip relayout.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        Intent intent = getIntent();
        topic_id = intent.getIntExtra("topic_id", 0);
        subject_id = intent.getIntExtra("subject_id", 0);

        TopicsInfo topic = UserData.db.getTopic(topic_id);
        String topic_name = topic.getName();
        getSupportActionBar().setTitle(topic_name);

        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
        String color = subjectsInfo.getColour();
        // Color.parseColor throws IllegalArgumentException if the stored colour cannot be parsed.
        color_bar.setBackgroundColor(Color.parseColor(color));

        // With size 1 the list holds a single "Do a quiz" card of type 1.
        recList.setAdapter(new TheoryAdapter(this, createList(1), topic_id, subject_id));
    }

    /**
     * Builds size cards numbered from 1: card 1 is "Do a quiz", card 2 is "Theory" with topic3
     * set, and every later card is "My progress". Each card's type is its number, so size 3 gives
     * types 1, 2, 3.
     */
    private List<ContactInfo> createList(int size){
        List<ContactInfo> result = new ArrayList<>();
        for (int i=1; i <= size; i++) {
            ContactInfo ci = new ContactInfo();
            if(i ==1){
                ci.name = "Do a quiz";
                ci.surname = "Do a quiz";
                ci.setType(i);
            }
            else if(i ==2){
                ci.topic3 = "Theory";
                ci.name = "Theory";
                ci.surname = "Theory";
                ci.setType(i);
            }
            else{
                ci.name = "My progress";
                ci.surname = "My progress";
                ci.setType(i);
            }
            result.add(ci);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the activity and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
