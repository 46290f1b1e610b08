/*
 * Shows a topic's quiz screen as a RecyclerView of three card kinds, chosen by each item's type: a
 * start card whose button launches a quiz, a theory card that opens TheoryActivity, and progress
 * cards with per-level results. onCreateViewHolder wires a level spinner and a solution checkbox
 * in the start layout. Their listeners write the shared fields level and showSolution, which the
 * start button reads later. Before a quiz starts, checkQuizzesInDB loads quizzes and theory from
 * app files into UserData.db when the topic has fewer than 10 stored quizzes. A quiz log row is
 * then added, and its id is handed to StartQuiz.
 */
package mobi.velvario.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_quizzes.TheoryActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.QuizCardInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.objects.RandomQuizzes;
import mobi.velvario.objects.StartQuiz;
import mobi.velvario.objects.WriteQuizzesToDB;
import mobi.velvario.objects.WriteTheoryToDB;

public class QuizTopicAdapter extends RecyclerView.Adapter<QuizTopicAdapter.QuizViewHolder> {
    /**
     * 1 while the solution checkbox is checked and 0 otherwise; it is copied into QuizViewInfo
     * when the start button is pressed.
     */
    private int showSolution = 0;
    private List<QuizCardInfo> contactList;
    private int topic_id;
    private int subject_id;
    /**
     * Starts at 0 and is set to 1, 2 or 3 by CustomOnItemSelectedListener. The start button reads
     * it for RandomQuizzes, the log row and QuizViewInfo.
     */
    private int level;
    private Activity activity;
    /**
     * Start time in whole seconds since the epoch, overwritten on each start click.
     */
    private int timeStamp;
    /**
     * spinner1 and spinner2 are both looked up by R.id.spinner1, so they end up as the same
     * Spinner. Like chkIos, they hold the views wired by the latest onCreateViewHolder call.
     */
    private Spinner spinner1;
    private CheckBox chkIos;
    private Spinner spinner2;

    /**
     * contactList must give item 0 type 1 and item 1 type 2. onBindViewHolder casts holders by
     * position, while onCreateViewHolder picks them by type, so any other order throws
     * ClassCastException.
     */
    public QuizTopicAdapter(Activity activity, List<QuizCardInfo> contactList, int topic_id, int subject_id) {
        this.contactList = contactList;
        this.activity = activity;
        this.topic_id = topic_id;
        this.subject_id = subject_id;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(QuizViewHolder contactViewHolder, int position) {
        QuizCardInfo ci = contactList.get(position);
        if (position == 0) {
            final QuizViewHolderOne mholder = (QuizViewHolderOne) contactViewHolder;
            mholder.vName.setText(ci.name);
            mholder.vTitle.setText(ci.surname);
            mholder.btnButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs in this order: refill the database if it holds fewer than 10 quizzes
                    // for the topic, pick 10 quizzes at the chosen level, log the attempt, then
                    // start.
                    checkQuizzesInDB();
                    RandomQuizzes randomQuizzes = new RandomQuizzes(topic_id, level, 10);
                    randomQuizzes.addQuizzes();

                    // Integer division drops the milliseconds, for example 1234567 ms gives 1234
                    // s; the long form also goes to StartQuiz.
                    Long tsLong = System.currentTimeMillis() / 1000;
                    timeStamp = Integer.parseInt(tsLong.toString());

                    // The returned row id is narrowed to int and passed as quiz_log_id, so the
                    // started quiz refers to this log entry.
                    int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(0, subject_id, topic_id, level, timeStamp));
                    QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, level, showSolution, quiz_log_id, 0);
                    StartQuiz startQuiz = new StartQuiz(activity, quizViewInfo, tsLong);
                    startQuiz.getQuizToStart();
                }
            });
        } else if (position == 1) {
            // Runs when the theory row is bound, not on click, so files are loaded into the
            // database before its button can open TheoryActivity.
            checkQuizzesInDB();
            final QuizViewHolderTwo mHolder = (QuizViewHolderTwo) contactViewHolder;
            mHolder.vName.setText(ci.name);
            mHolder.vTitle.setText(ci.surname);
            mHolder.btnButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TheoryActivity.class);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("subject_id", subject_id);
                    v.getContext().startActivity(intent);
                }
            });

        } else {
            final QuizViewHolderThree mHolder = (QuizViewHolderThree) contactViewHolder;
            mHolder.vName.setText(ci.name);
            mHolder.vTitle.setText(ci.surname);
            // Positions from 2 on are progress cards filled from the topic's stored scores.
            UserProgress(mHolder);

        }
    }

    /**
     * Loads the topic's quizzes and theory from files only when fewer than 10 quizzes are stored.
     * The folder is <filesDir>/<topic_id>/<version>/, for example topic 4 at version 2 gives
     * ".../4/2/". Quizzes are written before theory.
     */
    private void checkQuizzesInDB() {
        if (UserData.db.getTopicQuizCount(topic_id) < 10) {
            TopicsInfo topicsInfo = UserData.db.getTopic(topic_id);
            int topic_version = topicsInfo.getVersion();
            String mLocation = activity.getFilesDir().getPath() + "/" + topic_id + "/" + topic_version + "/";
            File file = new File(mLocation);
            WriteQuizzesToDB writeQuizzesToDB = new WriteQuizzesToDB(activity, file, topic_id);
            WriteTheoryToDB writeTheoryToDB = new WriteTheoryToDB(activity, file, topic_id);
            writeQuizzesToDB.GetQuizzes();
            writeTheoryToDB.GetTheories();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type, expected to be 1, 2 or 3 to match the switch in onCreateViewHolder.
        QuizCardInfo vo = contactList.get(position);
        return vo.getType();
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All three layouts are inflated on every call and only the one matching viewType is kept.
        // The spinner and checkbox wiring below always targets itemView_1, so it runs whatever
        // type is being created.
        View itemView_1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_row_1, viewGroup, false);
        View itemView_2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_row_2, viewGroup, false);
        View itemView_3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_row_3, viewGroup, false);
        View color_bar_1 = itemView_1.findViewById(R.id.row_1_color);
        View color_bar_2 = itemView_2.findViewById(R.id.row_2_color);

        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse.
        String color = subjectsInfo.getColour();
        color_bar_1.setBackgroundColor(Color.parseColor(color));
        color_bar_2.setBackgroundColor(Color.parseColor(color));
        addItemsOnSpinner2(itemView_1);
        addListenerOnSpinnerItemSelection(itemView_1);
        addListenerOnChkIos(itemView_1);
        QuizViewHolder holder = null;
        // A viewType other than 1 to 3 leaves holder null.
        switch (viewType) {
            case 1:
                holder = new QuizViewHolderOne(itemView_1);
                break;
            case 2:
                holder = new QuizViewHolderTwo(itemView_2);
                break;
            case 3:
                holder = new QuizViewHolderThree(itemView_3);
                break;
        }
        return holder;
    }

    /**
     * Keeps showSolution in step with the checkbox on each click, so the next start press uses the
     * current state.
     */
    public void addListenerOnChkIos(View view) {

        chkIos = (CheckBox) view.findViewById(R.id.chkIos);
        chkIos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show solutions only while the box is checked
                showSolution = ((CheckBox) v).isChecked() ? 1 : 0;
            }
        });

    }

    /**
     * Fills the level spinner with Basic, Apply and Master and enables only the first as many
     * entries as the topic's unlock list has. For example, a list converted to 2 entries leaves
     * Basic and Apply selectable in black and Master greyed out and disabled.
     */
    public void addItemsOnSpinner2(View view) {

        spinner2 = (Spinner) view.findViewById(R.id.spinner1);
        final List<String> list = new ArrayList<String>();
        list.add("Basic");
        list.add("Apply");
        list.add("Master");
        final HelperObject helper = new HelperObject(activity);
        TopicsInfo topic = UserData.db.getTopic(topic_id);
        String unlockedLevels = topic.getUnlockLevel();
        final String[] levelsUnlocked = helper.convertStringToArray(unlockedLevels);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(view.getContext(),
                android.R.layout.simple_spinner_item, list){
            @Override
            public boolean isEnabled(int position){
                if(position < levelsUnlocked.length)
                {
                    return true;
                }
                else
                {
                    return false;
                }

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Colour only marks the state; isEnabled is what blocks selection.
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if(position < levelsUnlocked.length)
                {
                    mTextView.setTextColor(Color.BLACK);
                }
                else
                {
                    mTextView.setTextColor(Color.GRAY);
                }
                return mView;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }

    /**
     * Attaches the level mapping to the same Spinner that addItemsOnSpinner2 filled.
     */
    public void addListenerOnSpinnerItemSelection(View view) {
        spinner1 = (Spinner) view.findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener());
    }

    /**
     * Maps the selected label to a level number: "Basic" gives 1, "Apply" gives 2, and any other
     * label gives 3.
     */
    private class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            String level_string = parent.getItemAtPosition(pos).toString();
            if (level_string.equals("Basic")) {
                level = 1;
            } else if (level_string.equals("Apply")) {
                level = 2;
            } else {
                level = 3;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Common base, so onCreateViewHolder can return any of the three holder kinds.
     */
    public class QuizViewHolder extends RecyclerView.ViewHolder {

        public QuizViewHolder(View v) {
            super(v);
        }
    }

    public class QuizViewHolderOne extends QuizViewHolder {
        protected TextView vName;
        protected TextView vTitle;
        protected Button btnButton1;

        public QuizViewHolderOne(View v) {
            super(v);
            btnButton1 = (Button) v.findViewById(R.id.button_1);
            vName = (TextView) v.findViewById(R.id.quiz_topic_1);
            vTitle = (TextView) v.findViewById(R.id.quiz_topic_1);
        }
    }

    public class QuizViewHolderTwo extends QuizViewHolder {
        protected TextView vName;
        protected TextView vTitle;
        protected Button btnButton1;

        public QuizViewHolderTwo(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.quiz_topic_2);
            vTitle = (TextView) v.findViewById(R.id.quiz_topic_2);
            btnButton1 = (Button) v.findViewById(R.id.button_2);
        }
    }

    public class QuizViewHolderThree extends QuizViewHolder {
        protected TextView vName;
        protected TextView vTitle;
        protected ImageView vImageBronze;
        protected ImageView vImageSilver;
        protected ImageView vImageGold;
        protected ImageView vImageBasic;
        protected ImageView vImageApply;
        protected ImageView vImageMaster;

        public QuizViewHolderThree(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.quiz_topic_3);
            vTitle = (TextView) v.findViewById(R.id.quiz_topic_3);
            vImageBronze = (ImageView) v.findViewById(R.id.bronze);
            vImageSilver = (ImageView) v.findViewById(R.id.silver);
            vImageGold = (ImageView) v.findViewById(R.id.gold);
            vImageBasic = (ImageView) v.findViewById(R.id.basic);
            vImageApply = (ImageView) v.findViewById(R.id.apply);
            vImageMaster = (ImageView) v.findViewById(R.id.master);

        }
    }

    /**
     * Sets medals and per-level progress arcs from the topic's three stored scores, then tints the
     * arcs in the subject's colour.
     */
    public void UserProgress(QuizViewHolderThree mHolder) {
        TopicsInfo topic_levels = UserData.db.getTopic(topic_id);
        int basic = topic_levels.getBasic();
        int apply = topic_levels.getApply();
        int master = topic_levels.getMaster();

        // A score above 7 shows the medal for that level, for example basic = 8 shows bronze;
        // below that, the medal image is not changed.
        if (basic > 7) {
            mHolder.vImageBronze.setImageResource(R.drawable.bronze);
        }
        if (apply > 7) {
            mHolder.vImageSilver.setImageResource(R.drawable.silver);
        }
        if (master > 7) {
            mHolder.vImageGold.setImageResource(R.drawable.gold);
        }

        // Scores 0 to 10 each select the arc drawable with the same number, for example 8 gives
        // arc_0_8; any other value leaves the image as it was.
        if (basic == 0) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_0);
        } else if (basic == 1) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_1);
        } else if (basic == 2) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_2);
        } else if (basic == 3) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_3);
        } else if (basic == 4) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_4);
        } else if (basic == 5) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_5);
        } else if (basic == 6) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_6);
        } else if (basic == 7) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_7);
        } else if (basic == 8) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_8);
        } else if (basic == 9) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_9);
        } else if (basic == 10) {
            mHolder.vImageBasic.setImageResource(R.drawable.arc_0_10);
        }

        if (apply == 0) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_0);
        } else if (apply == 1) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_1);
        } else if (apply == 2) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_2);
        } else if (apply == 3) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_3);
        } else if (apply == 4) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_4);
        } else if (apply == 5) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_5);
        } else if (apply == 6) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_6);
        } else if (apply == 7) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_7);
        } else if (apply == 8) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_8);
        } else if (apply == 9) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_9);
        } else if (apply == 10) {
            mHolder.vImageApply.setImageResource(R.drawable.arc_0_10);
        }

        if (master == 0) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_0);
        } else if (master == 1) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_1);
        } else if (master == 2) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_2);
        } else if (master == 3) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_3);
        } else if (master == 4) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_4);
        } else if (master == 5) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_5);
        } else if (master == 6) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_6);
        } else if (master == 7) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_7);
        } else if (master == 8) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_8);
        } else if (master == 9) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_9);
        } else if (master == 10) {
            mHolder.vImageMaster.setImageResource(R.drawable.arc_0_10);
        }
        // Falls back to Color.rgb(1, 0, 0) when the subject is missing or its colour string is
        // null or empty.
        int setColour;
        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
        if (subjectsInfo != null) {
            String colour = subjectsInfo.getColour();
            if (colour != null && !colour.equals("")) {
                setColour = Color.parseColor(colour);
            } else {
                setColour = Color.rgb(1, 0, 0);
            }
        } else {
            setColour = Color.rgb(1, 0, 0);
        }
        // MULTIPLY combines the tint with the arc images' own pixels instead of replacing them.
        mHolder.vImageBasic.setColorFilter(setColour, PorterDuff.Mode.MULTIPLY);
        mHolder.vImageApply.setColorFilter(setColour, PorterDuff.Mode.MULTIPLY);
        mHolder.vImageMaster.setColorFilter(setColour, PorterDuff.Mode.MULTIPLY);
    }


}
