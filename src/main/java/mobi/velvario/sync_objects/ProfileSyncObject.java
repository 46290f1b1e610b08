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
		// The token comes from HelperObject rather than from the JSON.
		token = new HelperObject(mContext).getToken();
		// A missing key or wrong type throws before updateProfile, so no partly filled profile is
		// written.
		try 
		{
			JSONObject object_array = new JSONObject(mContent);
			username = object_array.getString("username");
			email = object_array.getString("email");
			mobile = object_array.getString("mobile");
			allowSchoolEdits = object_array.getBoolean("allowSchoolEdits");
			grade = object_array.getInt("grade");
			school = object_array.getString("school");
			province = object_array.getString("province");
			sendNotifications = object_array.getBoolean("sendNotifications");
			showOnLeaderboard = object_array.getBoolean("showOnLeaderboard");
			ignoredFreeTopic = object_array.getBoolean("ignoredFreeTopic");
			// getString turns a JSON null into the text "null", so that value is treated as absent
			// and stored as an empty string.
			if (object_array.getString("firstName").equals("null")) {
				firstName = "";
			} else {
				firstName = object_array.getString("firstName");
			}
			if (object_array.getString("lastName").equals("null")) {
				lastname = "";
			} else {
				lastname = object_array.getString("lastName");
			}
			// This replaces the email read above, so a JSON null email becomes an empty string.
			if (object_array.getString("email").equals("null")) {
				email = "";
			} else {
				email = object_array.getString("email");
			}
			// getInt throws on a JSON null, so the text is checked first and 0 is stored instead.
			if (object_array.getString("avatarId").equals("null")) {
				avatarId = 0;
			} else {
				avatarId = object_array.getInt("avatarId");
			}
			if (object_array.getString("freeTopicId").equals("null")) {
				freeTopicId = 0;
			} else {
				freeTopicId = object_array.getInt("freeTopicId");
			}
			
			UserData.db.updateProfile(new ProfileInfo(token,username,firstName,lastname,email,mobile,allowSchoolEdits,grade,school,province,sendNotifications,showOnLeaderboard,avatarId,ignoredFreeTopic,freeTopicId));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
