/*
 * Holds a user's profile in fifteen mutable fields: account strings (token, username, names,
 * email, mobile), school details, notification and leaderboard preferences, an avatar id and
 * free-topic state. Each getter returns its field unchanged and each setter overwrites it. No
 * field is checked or derived from another.
 */
package mobi.velvario.info;

public class ProfileInfo {
	String _token;
	String _username;
	String _firstName;
	String _lastName;
	String _email;
	String _mobile;
	/**
	 * The four Boolean fields are boxed, so the no-argument constructor leaves them null.
	 * Assigning the result of getAllowSchool, getSendNotify, getShowOn or getIgnoredFreeTopic to a
	 * boolean then throws NullPointerException.
	 */
	Boolean _allowSchoolEdits;
	/**
	 * The int fields default to 0 rather than null, so an unset grade, avatar id or free topic id
	 * reads as 0.
	 */
	int _grade;
	String _school;
	String _province;
	Boolean _sendNotifications;
	Boolean _showOnLeaderboard;
	int _avatarId;
	Boolean _ignoredFreeTopic;
	int _freeTopicId;

	public ProfileInfo(){

	}

	/**
	 * Each argument maps to one field in declaration order. editSchool sets _allowSchoolEdits,
	 * notify sets _sendNotifications and leaderboard sets _showOnLeaderboard. Same-typed
	 * neighbours, such as the six leading strings, still compile if they are passed in the wrong
	 * order.
	 */
	public ProfileInfo(String token, String username, String firstName, String lastName, String email, String mobile, Boolean editSchool,
			int grade, String school, String province, Boolean notify, Boolean leaderboard, int avatarId, Boolean ignoredFreeTopic, int freeTopicId){
		this._token = token;
		this._username = username;
		this._firstName = firstName;
		this._lastName = lastName;
		this._email = email;
		this._mobile = mobile;
		this._allowSchoolEdits = editSchool;
		this._grade = grade;
		this._school = school;
		this._province = province;
		this._sendNotifications = notify;
		this._showOnLeaderboard = leaderboard;
		this._avatarId = avatarId;
		this._ignoredFreeTopic = ignoredFreeTopic;
		this._freeTopicId = freeTopicId;
	}

    public String getToken(){
        return this._token;
    }

    public void setToken(String token){
        this._token = token;
    }

    public String getUsername(){
        return this._username;
    }

    public void setUsername(String username){
        this._username = username;
    }

	public String getFirstname(){
		return this._firstName;
	}

	public void setFirstname(String firstName){
		this._firstName = firstName;
	}

	public String getLastname(){
		return this._lastName;
	}

	public void setLastname(String lastName){
		this._lastName = lastName;
	}

	public String getEmail(){
		return this._email;
	}

	public void setEmail(String email){
		this._email = email;
	}

	public String getMobile(){
		return this._mobile;
	}

	public void setMobile(String mobile){
        this._mobile = mobile;
    }

	public Boolean getAllowSchool(){
		return this._allowSchoolEdits;
	}

	public void setAllowSchool(Boolean allowSchoolEdits){
		this._allowSchoolEdits = allowSchoolEdits;
	}

	public int getGrade(){
		return this._grade;
	}

	public void setGrade(int grade){
		this._grade = grade;
	}

	public String getSchool(){
		return this._school;
	}

	public void setSchool(String school){
		this._school = school;
	}

	public String getProvince(){
		return this._province;
	}

	public void setProvince(String province){
		this._province = province;
	}

	/**
	 * getSendNotify and setSendNotify read and write _sendNotifications; these accessor names are
	 * shorter than the field they expose.
	 */
	public Boolean getSendNotify(){
		return this._sendNotifications;
	}

	public void setSendNotify(Boolean sendNotifications){
		this._sendNotifications = sendNotifications;
	}

	/**
	 * Reads _showOnLeaderboard, which the constructor fills from its leaderboard argument.
	 */
	public Boolean getShowOn(){
		return this._showOnLeaderboard;
	}

	public void setShowOn(Boolean showOnLeaderboard){
		this._showOnLeaderboard = showOnLeaderboard;
	}

	public int getAvatarId(){
		return this._avatarId;
	}

	public void setAvatarId(int avatarId){
		this._avatarId = avatarId;
	}

	public Boolean getIgnoredFreeTopic(){
		return this._ignoredFreeTopic;
	}

	public void setIgnoredFreeTopic(Boolean ignoredFreeTopic){
		this._ignoredFreeTopic = ignoredFreeTopic;
	}

	public int getFreeTopicId(){
		return this._freeTopicId;
	}

	public void setFreeTopicId(int freeTopicId){
		this._freeTopicId = freeTopicId;
	}

}
