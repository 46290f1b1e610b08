/*
 * Parses a profile JSON string and writes it, with the token from HelperObject, into the local
 * database as one ProfileInfo. The constructor only keeps the context and text; nothing is parsed
 * or saved until setProfileSync is called.
 */
package mobi.velvario.sync_objects;

import android.content.Context;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.objects.HelperObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSyncObject {
	private String file = "token";
	private Context mContext;
	String token;
	String username;
	String firstName;
	String lastname;
	String email;
	String mobile;
	Boolean allowSchoolEdits;
	int grade;
	String school;
	String province;
	Boolean sendNotifications;
	Boolean showOnLeaderboard;
	int avatarId;
	Boolean ignoredFreeTopic;
	int freeTopicId;
	private String mContent;
	public ProfileSyncObject(Context context , String jsonContent) {
		this.mContext = context;
		this.mContent = jsonContent;
	}
	
	
	public void setProfileSync()
	{
		// The token is taken from HelperObject, not from the JSON, so the saved profile keeps the
		// token already held there.
		token = new HelperObject(mContext).getToken();
		try 
		{
			// A missing key or wrong type throws before updateProfile, so on failure the database
			// is not written, though fields assigned so far keep their new values.
			JSONObject profile_object = new JSONObject(mContent);
			username = profile_object.getString("username");
			email = profile_object.getString("email");
			mobile = profile_object.getString("mobile");
			allowSchoolEdits = profile_object.getBoolean("allowSchoolEdits");
			grade = profile_object.getInt("grade");
			school = profile_object.getString("school");
			province = profile_object.getString("province");
			sendNotifications = profile_object.getBoolean("sendNotifications");
			showOnLeaderboard = profile_object.getBoolean("showOnLeaderboard");
			ignoredFreeTopic = profile_object.getBoolean("ignoredFreeTopic");
			// getString turns a JSON null into the text "null", so this check stores null names
			// and email as empty strings.
			if (profile_object.getString("firstName").equals("null")) {
				firstName = "";
			} else {
				firstName = profile_object.getString("firstName");
			}
			if (profile_object.getString("lastName").equals("null")) {
				lastname = "";
			} else {
				lastname = profile_object.getString("lastName");
			}
			if (profile_object.getString("email").equals("null")) {
				email = "";
			} else {
				email = profile_object.getString("email");
			}
			// Number fields go through getString first for the same null test; a null avatarId or
			// freeTopicId becomes 0, while a value such as 7 is read again with getInt.
			if (profile_object.getString("avatarId").equals("null")) {
				avatarId = 0;
			} else {
				avatarId = profile_object.getInt("avatarId");
			}
			if (profile_object.getString("freeTopicId").equals("null")) {
				freeTopicId = 0;
			} else {
				freeTopicId = profile_object.getInt("freeTopicId");
			}
			
			UserData.db.updateProfile(new ProfileInfo(token,username,firstName,lastname,email,mobile,allowSchoolEdits,grade,school,province,sendNotifications,showOnLeaderboard,avatarId,ignoredFreeTopic,freeTopicId));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
