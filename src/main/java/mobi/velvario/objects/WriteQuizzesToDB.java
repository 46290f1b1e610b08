/*
 * Imports the quiz data for one topic from a directory of JSON files into the app database through
 * UserData.db. GetQuizzes reads each file whole and parses its "questions" array. For each
 * question it writes a QuizInfo row, then writes the question's "options" as OptionsInfo rows and
 * its "inputs" as FreeTextInfo rows, each tied to the question id. Questions are inserted when new
 * and updated when their id already exists, but options and inputs are only inserted when their id
 * is absent. A read or parse failure drops the rest of that file, and processing moves on to the
 * next file.
 */
package mobi.velvario.objects;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.QuizInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteQuizzesToDB {
    /**
     * Holds the text of the file being processed. It is set to null when a read fails.
     */
    private String json_string;

    /**
     * These strings are used both as JSON array keys and as the table names passed to the
     * existence check, so one name has to match in both places.
     */
    private static final String TABLE_QUIZES = "questions";
    private static final String TABLE_OPTIONS = "options";
    private static final String TABLE_INPUTS = "inputs";

    // Node Names
    private static final String TAG_ID = "id";
    private static final String TAG_TYPE = "type";
    private static final String TAG_LVL = "level";
    private static final String TAG_DESC = "description";
    private static final String TAG_HINT = "hint";
    private static final String TAG_SOL = "solution";

    /**
     * Keys read from each element of a question's "options" array.
     */
    private static final String TAG_IS_CORRECT = "isCorrect";
    private static final String TAG_TEXT = "text";

    /**
     * Keys read from each element of a question's "inputs" array.
     */
    private static final String TAG_LABEL = "label";
    private static final String TAG_CASE = "caseSensitive";
    private static final String TAG_ANSW = "answers";


    private Context mContext;

    /**
     * The topic id is stamped on every question row. Options and inputs are linked to their
     * question id instead.
     */
    private int mTopicId;

    /**
     * The directory to import. Each of its files is expected to hold one JSON object with a
     * "questions" array.
     */
    private File mFile;

    public WriteQuizzesToDB(Context context, File file, int topic_id) {
        this.json_string = null;
        this.mContext = context;
        this.mFile = file;
        this.mTopicId = topic_id;
    }

    /**
     * Does nothing when the directory does not exist. Each file is handled on its own, so one bad
     * file does not stop the others from being imported.
     */
    public void GetQuizzes() {
        if (this.mFile.exists()) {
            File[] files = this.mFile.listFiles();

            for (int k = 0; k < files.length; k++) {
                try {
                    FileInputStream fis = new FileInputStream(files[k]);
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, and the joined text is still valid input for
                    // the JSON parser.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    bufferedReader.close();
                    this.json_string = String.valueOf(sb);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Continuing here skips parsing, so a file that could not be read adds no
                    // rows.
                    this.json_string = null;
                    continue;
                }
                try {
                    // A missing key or a wrong type throws a JSONException, which abandons the
                    // rest of this file. Rows already written for earlier questions stay in the
                    // database.
                    JSONObject file_object = new JSONObject(this.json_string);

                    JSONArray quizes = file_object.getJSONArray(TABLE_QUIZES);

                    QuizInfo quiz = null;
                    OptionsInfo option = null;

                    FreeTextInfo freeText = null;

                    for (int j = 0; j < quizes.length(); j++) {
                        JSONObject quizes_object = (JSONObject) quizes.get(j);

                        // getInt and getString throw when a key is absent, so every question
                        // object needs all six fields.
                        int quiz_id = quizes_object.getInt(TAG_ID);
                        String quiz_type = quizes_object.getString(TAG_TYPE);
                        int quiz_lvl = quizes_object.getInt(TAG_LVL);
                        String quiz_desc = quizes_object.getString(TAG_DESC);
                        String quiz_hint = quizes_object.getString(TAG_HINT);
                        String quiz_sol = quizes_object.getString(TAG_SOL);

                        if (quiz_lvl == 0) {
                            quiz_lvl = 0;
                        } else if (quiz_lvl == 1) {
                            quiz_lvl = 1;
                        } else if (quiz_lvl == 2) {
                            quiz_lvl = 2;
                        } else if (quiz_lvl == 3) {
                            quiz_lvl = 3;
                        }

                        quiz = null;

                        // Both branches build the same QuizInfo from the file, with this topic id
                        // and 0 as the last argument. They differ only in whether the row is added
                        // or overwritten.
                        if (!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_QUIZES, quiz_id)) {
                            quiz = new QuizInfo(quiz_id, quiz_type, quiz_lvl, quiz_desc, quiz_hint, quiz_sol, this.mTopicId, 0);

                            UserData.db.addQuiz(quiz);
                        } else {
                            quiz = new QuizInfo(quiz_id, quiz_type, quiz_lvl, quiz_desc, quiz_hint, quiz_sol, this.mTopicId, 0);

                            UserData.db.updateQuiz(quiz);
                        }

                        JSONArray options = quizes_object.getJSONArray(TABLE_OPTIONS);

                        for (int i = 0; i < options.length(); i++) {
                            JSONObject options_object = (JSONObject) options.get(i);

                            int options_id = options_object.getInt(TAG_ID);
                            String options_text = options_object.getString(TAG_TEXT);
                            Boolean options_isCorrect = options_object.getBoolean(TAG_IS_CORRECT);

                            int isCorrect;

                            // The boolean is stored as an int. For example, "isCorrect": true
                            // becomes 1 and false becomes 0.
                            if (options_isCorrect) {
                                isCorrect = 1;
                            } else {
                                isCorrect = 0;
                            }

                            option = null;

                            // Only option ids not yet stored are inserted. An option that already
                            // exists keeps its stored text and correctness even when the file now
                            // has different values.
                            if (!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_OPTIONS, options_id)) {
                                option = new OptionsInfo(options_id, options_text, isCorrect, quiz_id);

                                UserData.db.addOptions(option);
                            }
                        }

                        JSONArray inputs = quizes_object.getJSONArray(TABLE_INPUTS);

                        for (int i = 0; i < inputs.length(); i++) {
                            // Answers belong to a single input field
                            ArrayList<String> stringArrayList = new ArrayList<>();

                            JSONObject inputs_object = (JSONObject) inputs.get(i);

                            JSONArray inputs_answers_array = inputs_object.getJSONArray(TAG_ANSW);

                            // Collects the accepted answers in the order they appear in the file.
                            for (int n = 0; n < inputs_answers_array.length(); n++) {
                                stringArrayList.add(inputs_answers_array.getString(n));
                            }

                            String[] answers_array = new String[stringArrayList.size()];

                            for (int n = 0; n < stringArrayList.size(); n++) {
                                answers_array[n] = stringArrayList.get(n);
                            }

                            new HelperObject(mContext);

                            int inputs_id = inputs_object.getInt(TAG_ID);
                            String inputs_label = inputs_object.getString(TAG_LABEL);
                            // The list is folded into one string by
                            // HelperObject.convertArrayToString, so all accepted answers for an
                            // input fit in a single row field.
                            String inputs_answers = HelperObject.convertArrayToString(stringArrayList);
                            Boolean inputs_caseSensitive = inputs_object.getBoolean(TAG_CASE);

                            freeText = null;

                            // Same insert-only rule as options: an existing input id keeps its
                            // stored label, answers and case flag.
                            if (!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_INPUTS, inputs_id)) {
                                freeText = new FreeTextInfo(inputs_id, inputs_label, inputs_answers, inputs_caseSensitive, quiz_id);

                                UserData.db.addInputs(freeText);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only logged, so a malformed file leaves behind whatever rows it had already
                    // written.
                    e.printStackTrace();
                }
            }
        }
    }
}
