/*
 * Builds the JSON body for a sync upload from locally stored quiz results: the token from
 * HelperObject plus one entry per stored quiz post, each holding its answered questions. All rows
 * are read from the static UserData.db, so that database must be set before getSyncObject is
 * called. The result has the shape {"token", "quizzes":[{"subjectId", …, "questions":[…]}]} and is
 * rebuilt on every call.
 */
package mobi.velvario.sendtoserver;

import android.content.Context;

import java.util.List;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextAnswersInfo;
import mobi.velvario.info.QuestionsPostInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.objects.HelperObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncJsonObject {

    private Context mContext;
    private String token = "";

    public SyncJsonObject(Context context) {
        this.mContext = context;
    }

    public JSONObject getSyncObject() {
        JSONObject sync_object = new JSONObject();

        HelperObject helperObject = new HelperObject(mContext);
        token = helperObject.getToken();

        List<QuizzesPostInfo> quizzes_post = UserData.db.getAllQuizzesPost();
        JSONArray quizzes_post_array = new JSONArray();

        for (QuizzesPostInfo qp : quizzes_post) {
            JSONObject quizzes_post_object = new JSONObject();
            // Questions are looked up by the quiz row's ID, one query per quiz.
            List<QuestionsPostInfo> question_list = UserData.db.getQuestionsFromQuizID(qp.getID());
            int subjectId, topicId, level, timestamp_quizzes;
            subjectId = qp.getSubjectId();
            topicId = qp.getTopicId();
            level = qp.getLevel();
            timestamp_quizzes = qp.getTimeStamp();

            JSONArray questions_post_array = new JSONArray();
            for (QuestionsPostInfo qqp : question_list) {
                JSONObject questions_post_object = new JSONObject();
                int id, optionId;
                boolean usedHint;
                int timestamp_questions;
                id = qqp.getId();
                optionId = qqp.getOptionsId();
                timestamp_questions = qqp.getTimeStamp();
                // Only a stored 1 counts as a used hint; 0 or any other value sends false.
                usedHint = qqp.getUsedHint() == 1;
                // Queried for every question but used only when optionId is 0.
                List<FreeTextAnswersInfo> free_text_answers = UserData.db.getInputFromQuestionIdPost(id);
                JSONArray free_text_answers_array = new JSONArray();
                // An optionId of 0 marks a free-text question, which sends its typed answers in
                // place of an optionId key.
                if (optionId == 0) {
                    for (FreeTextAnswersInfo fta : free_text_answers) {
                        JSONObject free_input_answers = new JSONObject();
                        // Every row from the query adds one element; a row whose quiz ID differs
                        // from the question id is still added, as an empty object.
                        if (id == fta.getQuizID()) {
                            try {
                                free_input_answers.put("id", fta.getID());
                                free_input_answers.put("answer", fta.getText());
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        free_text_answers_array.put(free_input_answers);
                    }
                    try {
                        questions_post_object.put("id", id);
                        questions_post_object.put("timestamp", timestamp_questions);
                        questions_post_object.put("usedHint", usedHint);
                        questions_post_object.put("answers", free_text_answers_array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        questions_post_object.put("id", id);
                        questions_post_object.put("optionId", optionId);
                        questions_post_object.put("timestamp", timestamp_questions);
                        questions_post_object.put("usedHint", usedHint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                questions_post_array.put(questions_post_object);
            }
            try {
                // isExam 0 sends topicId and level; any other value, e.g. 1, sends only subjectId,
                // timestamp and questions.
                if (qp.getIsExam()==0) {
                    quizzes_post_object.put("subjectId", subjectId);
                    quizzes_post_object.put("topicId", topicId);
                    quizzes_post_object.put("level", level);
                    quizzes_post_object.put("timestamp", timestamp_quizzes);
                    quizzes_post_object.put("questions", questions_post_array);
                } else {
                    quizzes_post_object.put("subjectId", subjectId);
                    quizzes_post_object.put("timestamp", timestamp_quizzes);
                    quizzes_post_object.put("questions", questions_post_array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            quizzes_post_array.put(quizzes_post_object);
        }

        try {
            // The token is put even when empty; with no stored quizzes the body is {"token": …,
            // "quizzes": []}.
            sync_object.put("token", token);
            sync_object.put("quizzes", quizzes_post_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sync_object;
    }

}
