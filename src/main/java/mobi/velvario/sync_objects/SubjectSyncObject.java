/*
 * Walks a JSON array of grades, each holding subjects that hold topics, and writes every level
 * into the local database through UserData.db. Each grade is passed to updateGrade. Subjects are
 * added or updated depending on whether their id is already in the subjects table. Topics are
 * added, replaced or updated by comparing their version with the stored one. Nothing happens until
 * setSubjectData is called on the content given to the constructor.
 */
package mobi.velvario.sync_objects;

import android.content.Context;

import java.util.ArrayList;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.GradesInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectSyncObject {
	/**
	 * These table names also serve as the JSON keys for the nested subject and topic arrays.
	 */
	private static final String TABLE_SUBJECTS = "subjects";
	private static final String TABLE_TOPICS = "topics";

	private static final String TAG_GRADE = "grade";
	private static final String TAG_COMPLETIONS = "quizCompletions";
	private static final String TAG_POSITION = "userPosition";
	private static final String TAG_POINTS = "userPoints";
	private static final String TAG_ID = "id";
	private static final String TAG_URL = "downloadUrl";
	private static final String TAG_NAME = "name";
	private static final String TAG_COLOUR = "colour";
	private static final String TAG_VERSION = "version";
	private static final String TAG_UNLOCK_LEVELS = "unlockedLevels";
	private static final String TAG_SCORES = "highScores";

	private Context mContext;

	private String mContent;

	public SubjectSyncObject(Context context,String jsonContent) {
		this.mContext = context;
		this.mContent = jsonContent;
	}

	public void setSubjectData() {
		try {
			// A JSONException anywhere stops the whole walk; rows already written for earlier
			// grades, subjects and topics stay in the database.
			JSONArray grades_array = new JSONArray(mContent);
			for (int i = 0; i < grades_array.length(); i++) {
				JSONObject grade_object = grades_array.getJSONObject(i);
				int grade = grade_object.getInt(TAG_GRADE);
				UserData.db.updateGrade(new GradesInfo(grade));
				JSONArray subject_Array = grade_object
						.getJSONArray(TABLE_SUBJECTS);
				for (int j = 0; j < subject_Array.length(); j++) {
					JSONObject subject_object = (JSONObject) subject_Array
							.get(j);
					int sub_id = subject_object.getInt(TAG_ID);
					String sub_name = subject_object.getString(TAG_NAME);
					// sub_grade is read from the subject itself, while grade is the enclosing
					// grade entry's value; both are stored.
					int sub_grade = subject_object.getInt(TAG_GRADE);
					int userPoints = subject_object.getInt(TAG_POINTS);
					int userPosition = subject_object.getInt(TAG_POSITION);
					int quiz_completion = subject_object
							.getInt(TAG_COMPLETIONS);
					String colour = subject_object.getString(TAG_COLOUR);
					if (!UserData.db.CheckIsDataAlreadyInDBorNot(
							TABLE_SUBJECTS, sub_id)) {
						UserData.db
								.addSubject(new SubjectsInfo(sub_id, sub_name,
										sub_grade, grade, userPoints,
										userPosition, quiz_completion, colour));
					} else {
						UserData.db.updateSubject(new SubjectsInfo(sub_id,
								sub_name, sub_grade, grade, userPoints,
								userPosition, quiz_completion, colour));
					}
					JSONArray topics_array = subject_object
							.getJSONArray(TABLE_TOPICS);
					for (int m = 0; m < topics_array.length(); m++) {
						JSONObject topic_object = (JSONObject) topics_array
								.get(m);
						int top_id = topic_object.getInt(TAG_ID);
						String top_name = topic_object.getString(TAG_NAME);
						int version = topic_object.getInt(TAG_VERSION);
						String download_url = topic_object
								.getString(TAG_URL);
						ArrayList<String> unlockLevelsArray = new ArrayList<String>();
						JSONArray unlock_levels_array = topic_object
								.getJSONArray(TAG_UNLOCK_LEVELS);
						// Unlock levels arrive as integers and are turned into strings so
						// HelperObject.convertArrayToString can join them into one stored value.
						for (int n = 0; n < unlock_levels_array.length(); n++) {
							int unlockLevels_row = unlock_levels_array.getInt(n);
							unlockLevelsArray.add(unlockLevels_row + "");
						}
						String unlockLevels = HelperObject.convertArrayToString(unlockLevelsArray);
						JSONObject highScores = (JSONObject) topic_object
								.get(TAG_SCORES);
						// High scores are keyed "1", "2" and "3", mapped in that order to the
						// basic, apply and master scores.
						int basic = highScores.getInt("1");
						int apply = highScores.getInt("2");
						int master = highScores.getInt("3");
						int topicVersion = UserData.db.GetTopicVersionNumber(top_id);
						// A stored version of 0 is treated as the topic not being in the database
						// yet, so it is added.
						if(topicVersion == 0)
						{
							UserData.db
							.addTopic(new TopicsInfo(top_id ,
									top_name, sub_id, version,
									download_url,unlockLevels,basic , apply, master));
						}
						else
						{
							// A newer server version replaces the row by removing and re-adding
							// it. For example, stored 2 and incoming 3 takes this branch, while
							// incoming 2 or lower only updates the existing row.
							if(version > topicVersion)
							{
								UserData.db.removeTopic(top_id);
								UserData.db
								.addTopic(new TopicsInfo(top_id ,
										top_name, sub_id, version,
										download_url,unlockLevels,basic , apply, master));
							}
							else
							{
								UserData.db
								.updateTopics(new TopicsInfo(top_id ,
										top_name, sub_id, version,
										download_url,unlockLevels,basic, apply, master));
							}
						}
					}
					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
