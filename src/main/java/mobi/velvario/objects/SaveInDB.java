package mobi.velvario.objects;

import android.content.Context;

import java.util.List;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextAnswersInfo;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.MultiChoiceInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.QuestionsPostInfo;
import mobi.velvario.info.QuizViewInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveInDB {

    private static final String TABLE_FREE_TEXT_ANSWERS = "free_text_answers";

    QuizViewInfo mQuizViewInfo;
    int mQuestionID;
    Context mContext;

    public SaveInDB(Context context, QuizViewInfo quizViewInfo, int question_id) {
        mContext = context;
        mQuizViewInfo = quizViewInfo;
        mQuestionID = question_id;
    }

    // This function will write the data for a multi selection quiz in the local database
    public void saveQuizInDB(String choice_str) {

        // question_num and quiz_log_id tie these answer rows to one question of one quiz run.
        int question_num = mQuizViewInfo.getQuestionNum();
        int quiz_id = mQuestionID;
        int quiz_log_id = mQuizViewInfo.getQuizLog();

        // Get all options for the questions (quiz id)
        List<OptionsInfo> options = UserData.db.getOptionsFromQuizID(quiz_id);

        // choice is an index into the options list in the order getOptionsFromQuizID returns it. A
        // non-numeric string or an index outside the list throws.
        int choice = Integer.parseInt(choice_str);

        Long tsLong = System.currentTimeMillis() / 1000;
        int timestamp = Integer.parseInt(tsLong.toString());

        //int id_question, int id_answer, int num_sec, int used_hint, int id_log
        // Each question can have diffrente log_id depends from when user sarted the quizze
        QuestionsPostInfo quiz_answer = new QuestionsPostInfo(quiz_id, options.get(choice).getID(), timestamp, mQuizViewInfo.getHintUsed(), quiz_log_id);
        // Add in options_answer
        MultiChoiceInfo option_answer = new MultiChoiceInfo(quiz_id, options.get(choice).getText(), quiz_id, options.get(choice).getIsCorrect(), question_num);

        //Add in DB questions_post
        UserData.db.addQuestionsPost(quiz_answer);
        // Add in DB options_post
        UserData.db.addOptionsAnswer(option_answer);
        // The quiz is multi choice, so we don't have free text answers
        UserData.db.addInputAnswer(new FreeTextAnswersInfo(quiz_id, "", quiz_id, false, question_num));
    }

    // This function will write the data for a free text quiz in the local database
    public void saveFreeTextInDB(String jsonData) {
        int quiz_id;
        //The question is wrong (will be set)
        int is_correct;
        Boolean in_array = false;
        int question_num = mQuizViewInfo.getQuestionNum();
        quiz_id = mQuestionID;
        int quiz_log_id = mQuizViewInfo.getQuizLog();

        new HelperObject(mContext);

        //Let's get the correct answers for the question
        List<FreeTextInfo> free_text = UserData.db.getInputsFromQuizID(quiz_id);

        try {

            // Stays 1 unless a matched input's answer is not among the accepted ones. With no
            // inputs, or no JSON entry that matches an input id, the question counts as correct.
            is_correct = 1;
            //First we loop in the arry of the table free_text
            for (FreeTextInfo input : free_text) {
                in_array = false;
                String free_answer;

                // We loop the array with the answers from the user for the question (id)
                JSONArray data_array = new JSONArray(jsonData);
                // Element i of the JSON array holds its keys with the same index, for example
                // [{"id_0":"7","free_0":" Paris "}] gives id 7 and answer "Paris".
                for (int i = 0; i < data_array.length(); i++) {
                    JSONObject data = data_array.getJSONObject(i);
                    int id = Integer.parseInt(data.getString("id_" + i));
                    // Only the user's answer is trimmed. Stored answers are compared as they are.
                    free_answer = data.getString("free_" + i).trim();

                    //If he current id is the same as the answer we ar looking for
                    if (input.getID() == id) {
                        //Compare the user answer with the answers from the DB
                        // and get the answer from the DB at the position $a
                        if (input.getCaseSensitive()) {
                            //We get the data from the DB
                            // Without filtering or change the case
                            String array[] = HelperObject.convertStringToArray(input.getAnswers());
                            for (int a = 0; a < array.length; a++) {
                                String answ_from_array = array[a];
                                if (free_answer.equals(answ_from_array)) {
                                    in_array = true;
                                }
                            }
                        } else {
                            // We get the data from the DB
                            // But need to convert the string to uppercse
                            String array[] = HelperObject.convertStringToArray(input.getAnswers());
                            // Both sides are uppercased with the default locale, so "paris"
                            // matches "PARIS".
                            for (int a = 0; a < array.length; a++) {
                                String temp_free_answers = array[a].toUpperCase();
                                if (free_answer.toUpperCase().equals(temp_free_answers)) {
                                    in_array = true;
                                }
                            }
                        }

                        // Check in db if the id already exists
                        // Update /Save data in DB
                        if (!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_FREE_TEXT_ANSWERS, id)) {
                            // The row records the trimmed answer and whether it matched.
                            UserData.db.addInputAnswer(new FreeTextAnswersInfo(id, free_answer, quiz_id, in_array, question_num));
                        } else {
                            UserData.db.updateInputAnswer(new FreeTextAnswersInfo(id, free_answer, quiz_id, in_array, question_num));
                        }

                        //if not in array -> set is_correct to false
                        if (!in_array) {
                            is_correct = 0;
                        }

                    }
                }
            }
            // Add Question as used in question_post
            Long tsLong = System.currentTimeMillis() / 1000;
            int timestamp = Integer.parseInt(tsLong.toString());

            //int id_question, int id_answer, int num_sec, int used_hint, int id_log
            // Each question can have diffrente log_id depends from when user sarted the quizze
            QuestionsPostInfo quiz_answer = new QuestionsPostInfo(quiz_id, 0, timestamp, mQuizViewInfo.getHintUsed(), quiz_log_id);
            // Add in options_answer
            MultiChoiceInfo option_answer = new MultiChoiceInfo(quiz_id, "", quiz_id, is_correct, question_num);

            //Add in DB questions_post
            UserData.db.addQuestionsPost(quiz_answer);
            // Add in DB options_post
            UserData.db.addOptionsAnswer(option_answer);

        } catch (Exception e) {
            // A JSON or number parse error lands here. Input answers saved before the error stay,
            // but no questions_post or options_answer row is written.
            e.printStackTrace();
        }
    }
}
