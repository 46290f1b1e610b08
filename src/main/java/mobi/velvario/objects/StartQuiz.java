/*
 * Packs the quiz view's current position and settings, plus a time value, into extras and opens
 * QuizActivity from the stored context when getQuizToStart is called.
 */
package mobi.velvario.objects;

import android.content.Context;
import android.content.Intent;

import mobi.velvario.activity_quizzes.QuizActivity;
import mobi.velvario.info.QuizViewInfo;

public class StartQuiz {

    QuizViewInfo mQuiz;
    Long mTime;
    Context mContext;

    public StartQuiz(Context context, QuizViewInfo quizViewInfo, Long time) {
        mContext = context;
        mQuiz = quizViewInfo;
        mTime = time;
    }

    //Start the Quizz
    public void getQuizToStart() {
        Intent intent = new Intent(mContext, QuizActivity.class);
        // NO_HISTORY keeps the quiz screen off the back stack once the user leaves it.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("topic_id", mQuiz.getTopicID());
        intent.putExtra("subject_id", mQuiz.getSubjectID());
        intent.putExtra("question_num", mQuiz.getQuestionNum());
        intent.putExtra("level", mQuiz.getLevel());
        intent.putExtra("show_solution", mQuiz.getShowSolution());
        intent.putExtra("quiz_log_id", mQuiz.getQuizLog());
        // The Long is unboxed to a long extra, so a null time throws here.
        intent.putExtra("time", mTime);
        mContext.startActivity(intent);
    }
}
