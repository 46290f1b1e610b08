/*
 * Downloads the catalogue of grades, subjects and topics as JSON and syncs it into the shared
 * database held in UserData.db, which must already be initialised. The work runs as an AsyncTask:
 * onPreExecute shows a transparent loader dialog, doInBackground fetches and walks the nested
 * arrays, and onPostExecute dismisses the dialog and starts GetPurchases. Grades are inserted only
 * when missing, subjects are inserted or updated by id, and topics are added, replaced or updated
 * depending on their stored version number. The context must be a LoadAfterRegisterActivity,
 * because onPostExecute casts it to one.
 */
package mobi.velvario.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import mobi.velvario.R;
import mobi.velvario.activity_helper.LoadAfterRegisterActivity;
import mobi.velvario.info.GradesInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubjects extends AsyncTask<String, Void, String>{

    private ProgressDialog pDialog;
    Context mContext;
    public GetSubjects(Context context){ mContext = context;}

    /**
     * Fetched with a plain GET; the body must be a top-level JSON array of grade objects.
     */
    private static String url_subjects = "https://learning.example/api/subjects";

    private static final String TAG_GRADE = "grade";

    private static final String TAG_NAME = "name";
    private static final String TAG_ID = "id";

    private static final String TAG_VERSION = "version";

    private static final String TAG_URL = "downloadUrl";

    private static final String TABLE_SUBJECTS = "subjects";

    private static final String TABLE_GRADE = "grade";

    private static final String TABLE_TOPICS = "topics";


    private static final String TAG_POSITION = "userPosition";
    private static final String TAG_POINTS = "userPoints";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown with no title or message, then its window is made transparent and
        // its content swapped for R.layout.loader, so only the custom loader is visible.
        pDialog = ProgressDialog.show(mContext, null, null);

        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setContentView(R.layout.loader);
    }

    @Override
    protected String doInBackground(String... args) {
        String result = "";
        StringBuilder sb=new StringBuilder();

            // getData returns null on any network or read failure, so returning null here skips
            // parsing entirely.
            result = MyHttpURLConnection.getData(url_subjects);
        if (result == null)
            return null;
        try {
            // Expected shape is [{grade, subjects:[{id, name, grade, topics:[{id, name, version,
            // downloadUrl}]}]}]; any missing key throws JSONException and stops the sync, leaving
            // rows already written in place.
            JSONArray grades = new JSONArray(result);

            for (int grads = 0; grads < grades.length(); grads++) {
                JSONObject arrayObject = grades.getJSONObject(grads);
                int grade = arrayObject.getInt("grade");

                // Grades are keyed by number, so one already stored on an earlier run is not
                // inserted again.
                if(!UserData.db.CheckIsGradeSaved("grade",grade)){
                    GradesInfo info = new GradesInfo(grade);
                    UserData.db.addGrade(info);

                }
                JSONArray subjects = arrayObject.getJSONArray("subjects");
                for (int i = 0; i < subjects.length(); i++) {
                    JSONObject subject_object = (JSONObject) subjects.get(i);
                    int sub_id = subject_object.getInt(TAG_ID);
                    String sub_name = subject_object.getString(TAG_NAME);
                    int sub_grade = subject_object.getInt(TAG_GRADE);
                    // These per-user values are passed as zero or empty in both the insert and the
                    // update below.
                    int userPoints = 0;
                    int userPosition = 0;
                    String colour = "";
                    int basic  = 0 ;
                    int apply  = 0 ;
                    int master = 0 ;
                    int quiz_completion = 0;
                    // Keyed by sub_id: an unknown id is inserted, a known one is updated with the
                    // same freshly built values.
                    if(!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_SUBJECTS,sub_id)){
                        SubjectsInfo info = new SubjectsInfo(sub_id,sub_name,sub_grade,grade,userPoints,userPosition, quiz_completion, colour);
                        UserData.db.addSubject(info);
                    }
                    else {
                        SubjectsInfo info = new SubjectsInfo(sub_id,sub_name,sub_grade,grade,userPoints,userPosition, quiz_completion, colour);
                        UserData.db.updateSubject(info);
                    }

                    JSONArray topics = subject_object.getJSONArray("topics");
                    for (int j = 0; j < topics.length(); j++) {
                        JSONObject topic_object = (JSONObject) topics.get(j);
                        int top_id = topic_object.getInt(TAG_ID);
                        String top_name = topic_object.getString(TAG_NAME);
                        int version = topic_object.getInt(TAG_VERSION);
                        String download_url = topic_object.getString(TAG_URL);
                        // Every topic is written with unlock level "1" and zero basic, apply and
                        // master counts, whichever branch runs.
                        String unlockLevels="1";
                        int topicVersion = UserData.db.GetTopicVersionNumber(top_id);
                        // A stored version of 0 is treated as no row; for example with stored
                        // version 2, a server version of 3 removes and re-adds the topic, while 2
                        // or 1 goes to updateTopics.
                        if(topicVersion==0) {
                            TopicsInfo topics_info = new TopicsInfo(top_id, top_name, sub_id, version, download_url, unlockLevels,basic,apply,master);
                            UserData.db.addTopic(topics_info);
                        }
                        else if(version>topicVersion){
                            UserData.db.removeTopic(top_id);
                            TopicsInfo topics_info = new TopicsInfo(top_id, top_name, sub_id, version, download_url, unlockLevels,basic,apply,master);
                            UserData.db.addTopic(topics_info);
                        }
                        else {
                            TopicsInfo topics_info = new TopicsInfo(top_id, top_name, sub_id, version, download_url, unlockLevels,basic,apply,master);
                            UserData.db.updateTopics(topics_info);
                        }


                    }
                }

            }
            // On success this is an empty string because sb is never appended. Null marks a failed
            // request or a JSON error. onPostExecute ignores the value either way.
            result = sb.toString();

        } catch (JSONException e) {
            // A malformed body is logged and reported as null, like a failed request.
            e.printStackTrace();
            result=null;
        }
        return result;
    }




    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();
        // GetPurchases is started whether or not the sync succeeded.
        new GetPurchases((LoadAfterRegisterActivity) mContext).execute();
    }
}
