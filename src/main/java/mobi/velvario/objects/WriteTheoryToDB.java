/*
 * Imports the theory entries for one topic from a directory of JSON files into the app database
 * through UserData.db. GetTheories reads each file whole, parses its "theories" array and inserts
 * a TheoriesInfo row, tagged with the topic id, for each entry whose id is not yet stored.
 * Existing ids are never updated. A file that cannot be read is skipped, and a parse error ends
 * processing of that file without any log entry.
 */
package mobi.velvario.objects;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.TheoriesInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteTheoryToDB {
    private String json_string;

    /**
     * Used both as the JSON array key and as the table name for the existence check.
     */
    private static final String TABLE_THEORY = "theories";

    // Node Names
    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_DESC = "description";

    private Context mContext;

    private int mTopicId;

    private File mFile;

    public WriteTheoryToDB(Context context, File file, int topic_id) {
        json_string = null;
        mContext = context;
        mFile = file;
        mTopicId = topic_id;
    }

    public void GetTheories() {
        File[] files = mFile.listFiles();

        for (int k = 0; k < files.length; k++) {
            try {
                FileInputStream fis = new FileInputStream(files[k]);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without their breaks, which the JSON parser does not need.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                json_string = String.valueOf(sb);
            } catch (IOException e) {
                e.printStackTrace();
                json_string = null;
                continue;
            }
            try {
                // A missing key or wrong type throws. Entries written before the failing one
                // remain, and because the catch below is empty the failure leaves no trace.
                JSONObject file_object = new JSONObject(json_string);

                JSONArray theories = file_object.getJSONArray(TABLE_THEORY);

                TheoriesInfo theory = null;

                for (int j = 0; j < theories.length(); j++) {
                    JSONObject theory_object = (JSONObject) theories.get(j);

                    int theory_id = theory_object.getInt(TAG_ID);
                    String theory_name = theory_object.getString(TAG_NAME);
                    String theory_desc = theory_object.getString(TAG_DESC);

                    theory = null;

                    // Insert-only: an id already present keeps its stored name and description
                    // even if this file changes them.
                    if (!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_THEORY, theory_id)) {
                        theory = new TheoriesInfo(theory_id, theory_name, theory_desc, mTopicId);

                        UserData.db.addTheory(theory);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
