/*
 * Shows an exam-practice card for one subject that starts a 30-question quiz drawn from its
 * topics. Creating the view reads the subject's name, grade and colour from the database and wires
 * a checkbox that sets whether solutions are shown. Binding fills the text and sets the start
 * button's handler. On click, the handler first makes sure the topics have quizzes loaded, then
 * picks random questions, logs a quiz post and launches the quiz. The holder, button, subject text
 * and solution flag are adapter fields shared across these steps, so view creation must run before
 * binding.
 */
package mobi.velvario.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.QuizCardInfo;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.RandomQuizzes;
import mobi.velvario.objects.StartQuiz;
import mobi.velvario.objects.WriteQuizzesToDB;
import mobi.velvario.objects.WriteTheoryToDB;

public class QuizSubjectAdapter extends RecyclerView.Adapter<QuizSubjectAdapter.QuizViewHolder> {
    private List<QuizCardInfo> contactList;
    private int subject_id;
    private CheckBox chkIos;

    private Activity activity;

    public QuizSubjectAdapter(Activity activity, List<QuizCardInfo> contactList, int sub_id) {
        this.contactList = contactList;

        this.activity = activity;
        subject_id = sub_id;


    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Set by the checkbox listener to 1 when checked and 0 otherwise. It is read only when a quiz
     * is started.
     */
    private int showSolution = 0;
    private String subject_name;
    private String subject_grade;
    private int timeStamp;

    @Override
    public void onBindViewHolder(QuizViewHolder contactViewHolder, int position) {
        // Uses the holder and button stored in adapter fields by the latest onCreateViewHolder,
        // which also set subject_name and subject_grade.
        mholder = (QuizViewHolderOne) contactViewHolder;
        mholder.vName.setText("Exam practice");
        mholder.vTitle.setText("Practice your exam or test by answering 30 questions from all topics in " + subject_name + " Grade " + subject_grade + ". Try to beat your best time!");


        btnButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int level = 4;

                // Quizzes must be in the database before RandomQuizzes selects from it, so the
                // load check runs first.
                checkQuizzesInDB();
                RandomQuizzes randomQuizzes = new RandomQuizzes(subject_id, level, 30);
                randomQuizzes.addQuizzes();

                // Reads back the random selection just added. If it is null or empty, no quiz
                // starts.
                List<QuizInfo> quiz = UserData.db.getRandomQuizes();

                if (quiz != null && quiz.size()>0) {

                    // The first random question's topic is used as the topic id for both the log
                    // entry and the quiz view.
                    int random_topic_id = quiz.get(0).getTopicID();

                    // Seconds since the epoch, turned into an int through its string form and kept
                    // in the timeStamp field.
                    Long tsLong = System.currentTimeMillis() / 1000;
                    timeStamp = Integer.parseInt(tsLong.toString());

                    // The new entry's id comes back as a long and is narrowed to int so the quiz
                    // view can refer to this log entry.
                    int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(1, subject_id, random_topic_id, level, timeStamp));

                    QuizViewInfo quizViewInfo = new QuizViewInfo(random_topic_id, subject_id, level, showSolution, quiz_log_id, 0);

                    new StartQuiz(activity, quizViewInfo, 0L).getQuizToStart();
                }
            }
        });

    }

    private void checkQuizzesInDB() {
        List<TopicsInfo> topicsInfoList = UserData.db.getTopicsFromSubject(subject_id);
        // With no topics this stays true and nothing is loaded.
        boolean isDBFilled = true;

        for (TopicsInfo topicsInfo : topicsInfoList) {
            // A single topic with fewer than 10 quizzes causes every topic to be reloaded below,
            // not just the short one.
            if (UserData.db.getTopicQuizCount(topicsInfo.getID()) < 10) {
                isDBFilled = false;
            }
        }

        if(isDBFilled){
           return;
        }

        for (TopicsInfo topicsInfo : topicsInfoList) {
            int topic_version = topicsInfo.getVersion();
            // Files are read from <files dir>/<topic id>/<version>/; for example, topic 7 at
            // version 3 gives .../7/3/.
            String mLocation = activity.getFilesDir().getPath() + "/" + topicsInfo.getID() + "/" + topic_version + "/";
            File file = new File(mLocation);
            WriteQuizzesToDB writeQuizzesToDB = new WriteQuizzesToDB(activity, file, topicsInfo.getID());
            WriteTheoryToDB writeTheoryToDB = new WriteTheoryToDB(activity, file, topicsInfo.getID());
            writeQuizzesToDB.GetQuizzes();
            writeTheoryToDB.GetTheories();
        }
    }

    @Override
    public int getItemViewType(int position) {
        QuizCardInfo vo = contactList.get(position);
        return vo.getType();
    }

    private QuizViewHolderOne mholder;
    private Button btnButton1;

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.quiz_subject_row, viewGroup, false);

        View colorBar = itemView.findViewById(R.id.subject_row_1_color);

        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
        subject_name    = subjectsInfo.getName();
        subject_grade   = "" + subjectsInfo.getGrade();
        String color = subjectsInfo.getColour();
        colorBar.setBackgroundColor(Color.parseColor(color));

        addListenerOnChkIos(itemView);

        // Only view type 1 yields a holder; any other type returns null.
        switch (viewType) {
            case 1:
                return new QuizViewHolderOne(itemView);
            default:
                return null;
        }
    }

    public class QuizViewHolderOne extends QuizViewHolder {
        protected TextView vName,vTitle;

        public QuizViewHolderOne(View v) {
            super(v);
            // The button is stored in the adapter field, not the holder, so onBindViewHolder
            // attaches its listener to the button of the most recently created row.
            btnButton1 = (Button) v.findViewById(R.id.subject_button_1);
            vName = (TextView) v.findViewById(R.id.subject_quiz_topic_1);
            vTitle = (TextView) v.findViewById(R.id.subject_quiz_topic_2);
        }
    }

    public void addListenerOnChkIos(View view) {
        chkIos = (CheckBox) view.findViewById(R.id.subject_chkIos);
        chkIos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // solutions are shown while the box is checked
                showSolution = ((CheckBox) v).isChecked() ? 1 : 0;
            }
        });
    }

    public class QuizViewHolder extends RecyclerView.ViewHolder {
        public QuizViewHolder(View v) {
            super(v);
        }
    }
}
