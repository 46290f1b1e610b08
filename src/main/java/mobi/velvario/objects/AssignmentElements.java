/*
 * Builds the assignments section of a subject screen from records in UserData.db. DynamicLayout
 * counts stored assignments whose topic belongs to the constructor's subject and to the user's
 * current grade. If any match, it adds a grade label, an "Assignments" heading and an empty card
 * to the main layout. GetAssignment then walks the same assignments with the same filter and
 * appends one inflated row per match into that card. It writes into the cardInner field that
 * DynamicLayout creates, so DynamicLayout has to run first. Tapping a row tops up random quizzes
 * for the topic. If ten or more are available it logs and starts a quiz; otherwise it opens the
 * download screen or shows an offline alert.
 */
package mobi.velvario.objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_helper.DownloadTopicActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.AssignmentsInfo;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;

public class AssignmentElements
{
    /**
     * Vertical container inside the card. It is assigned only in DynamicLayout, and only when at
     * least one assignment matches; GetAssignment adds every row to it.
     */
    LinearLayout cardInner;

    /**
     * Scratch values shared by both methods. Each method overwrites mTopicId on every assignment
     * and grade_choosen from getCurrentGrade, so they hold whatever the last loop step left.
     */
    private int mTopicId, grade_choosen;
    private String mToken;

    private Context mContext;
    private ViewGroup mViewGroup;

    /**
     * Overwritten in both methods: once per assignment in GetAssignment, and with the
     * constructor's subject in DynamicLayout.
     */
    SubjectsInfo subject;

    /**
     * Subject whose assignments are shown; rows whose topic maps to another subject are skipped.
     */
    private int mSubjectId;
    /**
     * Receives the grade label, then the heading, then the card.
     */
    private LinearLayout mMainLayout;

    List<QuizInfo> quizes;

    /**
     * Only stores its arguments; nothing is read from the database until one of the two public
     * methods runs. The token is later handed to the download screen.
     */
    public AssignmentElements(Context context, ViewGroup viewGroup, int subject_id, String token, LinearLayout mainLayout)
    {
        mContext = context;
        mViewGroup = viewGroup;
        mSubjectId = subject_id;
        mMainLayout = mainLayout;
        mToken = token;
    }

    /**
     * Reads all assignments and keeps those whose topic's subject matches the current grade and
     * mSubjectId. For each one it inflates a row with the topic name, the due date and a
     * completion dot, and wires a click handler. An empty assignment list adds nothing.
     */
    public void GetAssignment()
    {
        // get assignments information from the database
        List<AssignmentsInfo> assignments = UserData.db.getAllAssignments();

        // The current_grade file wins if it has content. Otherwise the profile grade is used,
        // replaced by 8 when it lies outside 8 to 12.
        HelperObject helperObject = new HelperObject(mContext);
        grade_choosen = helperObject.getCurrentGrade();

        if (assignments.size() > 0) {
            for (AssignmentsInfo assignment : assignments) {

                final AssignmentsInfo assignment_final = assignment;
                // The subject is found through the topic's subject id, not through the
                // assignment's own getSubjectId.
                mTopicId = assignment.getTopicId();

                TopicsInfo topic = UserData.db.getTopic(mTopicId);
                subject = UserData.db.getSubject(topic.getSubID());
                quizes = UserData.db.getQuizFromTopicID(mTopicId);

                // Same test DynamicLayout uses for its count, so a row is only built when a card
                // exists for it. Example: with current grade 10 and mSubjectId 3, only assignments
                // whose topic's subject has grade 10 and id 3 are kept.
                if (grade_choosen == subject.getGrade() && mSubjectId == subject.getID()) {

                    // get all the values for the card view
                    String topic_name = topic.getName();

                    String due_date = assignment.getDueDate();

                    // The stored due date is read as year-month-day and rewritten as day,
                    // abbreviated month, year. No Locale is passed, so the month name follows the
                    // device's default locale.
                    SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");

                    Date date = null;

                    try {
                        date = form.parse(due_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");

                    String newDateStr = postFormater.format(date);

                    // Inflated with a null parent, so the XML root's layout_ attributes are
                    // ignored and cardInner supplies default layout parameters when the row is
                    // added.
                    View linear_view = View.inflate(mViewGroup.getContext(), R.layout.assign_row_topic_fragment, null);

                    // create row if uncompleted or completed

                    // create row if uncompleted
                    if (!assignment.getHasCompleted()) {

                        // create dot for completeness (not completed)
                        ImageView image_incomplete = (ImageView) linear_view.findViewById(R.id.ass_completeness);
                        // A red dot marks an assignment not yet completed. The completed branch
                        // below differs only in using a green dot.
                        image_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.circle_red));
                        // get the description
                        TextView cardDecription = (TextView) linear_view.findViewById(R.id.ass_text_card_title);
                        cardDecription.setText(topic_name);
                        // get the date
                        TextView dueDate = (TextView) linear_view.findViewById(R.id.ass_due_date);
                        dueDate.setText("Due by " + newDateStr);

                        ImageView image_arrow_incomplete = (ImageView) linear_view.findViewById(R.id.ass_arrow);
                        image_arrow_incomplete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.arrow));

                        linear_view.setOnClickListener(new View.OnClickListener() {   // start the quiz, or download the topic if too few quizzes are stored
                            @Override
                            public void onClick(View v) {
                                // Values are read from the captured assignment when the row is
                                // tapped. The shared fields would by then hold the last assignment
                                // looped over.
                                int subject_id = assignment_final.getSubjectId();
                                int topic_id = assignment_final.getTopicId();
                                int level = assignment_final.getLevel();
                                topic.getName();

                                // Requests ten random quizzes for this topic and level. The branch
                                // below is chosen only by how many random quizzes the database
                                // holds afterwards.
                                new RandomQuizzes(topic_id, level, 10).addQuizzes();

                                // Below ten, no quiz starts. For example, with 7 stored, the user
                                // goes to the download screen when online or sees the connection
                                // alert when offline.
                                if (UserData.db.getRandomQuizes().size() < 10) {
                                    HelperObject helperObject = new HelperObject(mContext);

                                    if (helperObject.isNetworkAvailable()) { // will download the quizzes with the topic.

                                        // Hands the download screen the topic, subject, level and
                                        // token; isFree is always 1 here.
                                        Intent intent = new Intent(mContext, DownloadTopicActivity.class);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("subject_id", subject_id);
                                        intent.putExtra("token", mToken);
                                        intent.putExtra("level", level);
                                        intent.putExtra("isFree", 1);
                                        mContext.startActivity(intent);
                                    } else { // will not be able to download the topics anyway, so no quizzes are available

                                        // Reached when offline with too few quizzes. The dialog is
                                        // cancelable, and its Ok button has no listener, so
                                        // tapping it just closes the dialog.
                                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                                        dlgAlert.setTitle("Problem connecting to X-kit");
                                        dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                                        dlgAlert.setPositiveButton("Ok", null);
                                        dlgAlert.setCancelable(true);

                                        dlgAlert.create().show();
                                    }
                                } else {
                                    // Whole seconds since the epoch: 12345678 ms becomes 12345.
                                    // The value is turned into a string and parsed back into an
                                    // int for the log entry, while the Long itself goes to
                                    // StartQuiz.
                                    Long tsLong = System.currentTimeMillis() / 1000;
                                    String current_time = tsLong.toString();

                                    // Get time
                                    int timeStamp = Integer.parseInt(current_time);

                                    // log the quiz start in the database
                                    int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(0,
                                            subject_id, // subject id that pass to the database
                                            topic_id, // topic id that passed to the database
                                            level, // level that passed to the database,
                                            timeStamp // time that the user started the course
                                    ));

                                    // Passes the new log row id from addQuizzesPost, cast to int,
                                    // with topic, subject and level; the remaining two arguments
                                    // are fixed at 0.
                                    QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, level, 0, quiz_log_id, 0);
                                    // Receives the same seconds value that was written to the log.
                                    new StartQuiz(mContext, quizViewInfo, tsLong).getQuizToStart();
                                }
                            }
                        });
                    } else {
                        // create dot for completeness (completed)
                        ImageView image_complete = (ImageView) linear_view.findViewById(R.id.ass_completeness);
                        // A green dot marks a completed assignment; title, due date and arrow are
                        // filled the same way as for incomplete rows.
                        image_complete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.circle_green));
                        // get the description
                        TextView cardDecription = (TextView) linear_view.findViewById(R.id.ass_text_card_title);
                        cardDecription.setText(topic_name);
                        // get the date
                        TextView dueDate = (TextView) linear_view.findViewById(R.id.ass_due_date);
                        dueDate.setText("Due by " + newDateStr);

                        ImageView image_arrow_complete = (ImageView) linear_view.findViewById(R.id.ass_arrow);
                        image_arrow_complete.setImageDrawable(mViewGroup.getContext().getResources().getDrawable(R.drawable.arrow));

                        mTopicId = assignment.getTopicId();

                        String mLoc = mContext.getFilesDir().getPath()
                                + "/"
                                + topic.getID()
                                + "/"
                                + topic.getVersion()
                                + "/";

                        File _mBaseDir = new File(mLoc);

                        // Identical to the incomplete row's handler, so tapping a completed
                        // assignment also tops up quizzes and then either starts a logged quiz or
                        // leads to download.
                        linear_view.setOnClickListener(new View.OnClickListener() {   // start the quiz, or download the topic if too few quizzes are stored
                            @Override
                            public void onClick(View v) {
                                int subject_id = assignment_final.getSubjectId();
                                int topic_id = assignment_final.getTopicId();
                                int level = assignment_final.getLevel();
                                topic.getName();

                                new RandomQuizzes(topic_id, level, 10).addQuizzes();

                                if (UserData.db.getRandomQuizes().size() < 10) {
                                    HelperObject helperObject = new HelperObject(mContext);

                                    if (helperObject.isNetworkAvailable()) { // will download the quizzes with the topic.

                                        Intent intent = new Intent(mContext, DownloadTopicActivity.class);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("subject_id", subject_id);
                                        intent.putExtra("token", mToken);
                                        intent.putExtra("level", level);
                                        intent.putExtra("isFree", 1);
                                        mContext.startActivity(intent);
                                    } else { // will not be able to download the topics anyway, so no quizzes are available

                                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                                        dlgAlert.setTitle("Problem connecting to X-kit");
                                        dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                                        dlgAlert.setPositiveButton("Ok", null);
                                        dlgAlert.setCancelable(true);

                                        dlgAlert.create().show();
                                    }
                                } else {
                                    Long tsLong = System.currentTimeMillis() / 1000;
                                    String current_time = tsLong.toString();

                                    // Get time
                                    int timeStamp = Integer.parseInt(current_time);

                                    // log the quiz start in the database
                                    int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(0,
                                            subject_id, // subject id that pass to the database
                                            topic_id, // topic id that passed to the database
                                            level, // level that passed to the database,
                                            timeStamp // time that the user started the course
                                    ));

                                    QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, level, 0, quiz_log_id, 0);
                                    new StartQuiz(mContext, quizViewInfo, tsLong).getQuizToStart();
                                }
                            }
                        });
                    }

                    // insert the card into the main viewgroup
                    cardInner.addView(linear_view);
                }
            }
        }
    }

    /**
     * Adds the section header and an empty card only when at least one assignment matches the
     * current grade and mSubjectId. Otherwise mMainLayout is left untouched and cardInner stays
     * unset.
     */
    public void DynamicLayout()
    {
        // convert some px values to the phone's resolution
        int paddingDpLeft = 5;
        int paddingDpTop = 15;
        int paddingDpBot = 15;

        // Scale factor used to turn the dp padding values into pixels.
        float density = mViewGroup.getContext().getResources().getDisplayMetrics().density;

        // Converts to pixels, rounding half up. At density 2.0, 15 gives 30.5, which truncates to
        // 30. At density 1.5, 5 gives 8.0, so 8.
        int pixelLeft = (int) (paddingDpLeft * density + 0.5f);
        int pixelTop = (int) (paddingDpTop * density + 0.5f);
        int pixelBot = (int) (paddingDpBot * density + 0.5f);

        // checking if there exists any assignment before outputting a heading
        subject = UserData.db.getSubject(mSubjectId);
        // Whenever the label is shown, the count below guarantees this subject's grade equals the
        // current grade.
        String grade_string = subject.getGrade() + "";

        HelperObject helperObject = new HelperObject(mContext);
        grade_choosen = helperObject.getCurrentGrade(); // current grade value
        List<AssignmentsInfo> assignments = UserData.db.getAllAssignments(); // get assignments information from the database

        // Uses the same grade-and-subject test as GetAssignment, so the header appears only when
        // rows will follow.
        int count = 0;
        for (AssignmentsInfo assignment : assignments) {
            mTopicId = assignment.getTopicId();

            TopicsInfo topic = UserData.db.getTopic(mTopicId);
            SubjectsInfo topic_subject = UserData.db.getSubject(topic.getSubID());

            if (grade_choosen == topic_subject.getGrade() && mSubjectId == topic_subject.getID()) {
                count++;
            }
        }

        if (assignments.size() > 0 && count > 0) {

            // insert grade for subject
            TextView grade = new TextView(mViewGroup.getContext());
            LinearLayout.LayoutParams lp_grade = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            grade.setText("Grade " + grade_string);
            grade.setTextColor(mViewGroup.getResources().getColor(R.color.black));
            grade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // The grade label gets left and top padding and the heading gets left and bottom
            // padding, so the pair gets space above and below.
            grade.setPadding(pixelLeft, pixelTop, 0, 0);
            grade.setLayoutParams(lp_grade);

            mMainLayout.addView(grade);

            // create the text view item
            TextView heading = new TextView(mViewGroup.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            heading.setText("Assignments");
            heading.setTypeface(null, Typeface.BOLD);
            heading.setTextColor(mViewGroup.getResources().getColor(R.color.black));
            heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            heading.setPadding(pixelLeft, 0, 0, pixelBot);
            heading.setLayoutParams(lp);

            // insert the assignment heading into main layout
            mMainLayout.addView(heading); // assignment

            // Fills the width and wraps its content in height.
            CardView card = new CardView(mViewGroup.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the density-scaled paddings above.
            layoutParams.setMargins(5, 5, 5, 5);
            card.setLayoutParams(layoutParams);

            card.setPreventCornerOverlap(false);
            // Compat padding reserves shadow room on every API level.
            card.setUseCompatPadding(true);
            // Corner radius is given in pixels.
            card.setRadius(4);

            // place linear layout into card view
            cardInner = new LinearLayout(mViewGroup.getContext());

            LinearLayout.LayoutParams lp_card = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            cardInner.setLayoutParams(lp_card);
            cardInner.setOrientation(LinearLayout.VERTICAL);

            card.addView(cardInner);
            mMainLayout.addView(card);

            // Vertical orientation stacks the label, heading and card from top to bottom.
            mMainLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }
}
