/*
 * Bundles a sync outcome: a boxed success flag, four content strings for assignments, profile,
 * purchases and subjects, a JSON array of notifications, a SyncInfo and an Android Intent. The
 * seven-argument constructor sets every field except the intent, which only setIntent assigns.
 * Success and notifications have getters but no setters, so they cannot change after construction.
 */
package mobi.velvario.info;

import android.content.Intent;

import org.json.JSONArray;

public class SyncContentInfo {

	/**
	 * A boxed Boolean, left null by the no-argument constructor; unboxing wasSuccess() while it is
	 * null throws NullPointerException.
	 */
	Boolean _success;
    Intent _intent;
    /**
     * The constructor stores the passed JSONArray reference itself, and getNotifications returns
     * that same object, so a change made through either reference shows up in both.
     */
    JSONArray _notifications;
	String _content_assignments;
	String _content_profile;
	String _content_purchases;
	String _content_subjects;
	SyncInfo _sync_info;

	public SyncContentInfo() {

	}

	public SyncContentInfo(Boolean success, String content_assignments, String content_profile, String content_purchases, String content_subjects, JSONArray notifications, SyncInfo syncInfo) {
		_success = success;
		_content_assignments = content_assignments;
		_content_profile = content_profile;
        _content_purchases = content_purchases;
        _content_subjects = content_subjects;
        _notifications = notifications;
		_sync_info = syncInfo;
	}


	public Boolean wasSuccess() {
		return _success;
	}

    public Intent getIntent() {
        return _intent;
    }

	public void setIntent(Intent intent) {
		_intent = intent;
	}

    public JSONArray getNotifications() {
        return _notifications;
    }

	public String getContentAssign() {
		return _content_assignments;
	}

	public void setContentAssign(String content_assignments) {
		_content_assignments = content_assignments;
	}

	public String getContentProfile() {
		return _content_profile;
	}

	public void setContentProfile(String content_profile) {
		_content_profile = content_profile;
	}

    public String getContentPurchases() {
        return _content_purchases;
    }

	public void setContentPurchases(String content_purchases) {
		_content_purchases = content_purchases;
	}

    public String getContentSubjects() {
        return _content_subjects;
    }

	public void setContentSubjects(String content_subjects) {
		_content_subjects = content_subjects;
	}

	public SyncInfo getSyncInfo() {
		return _sync_info;
	}

	public void setSyncInfo(SyncInfo syncInfo) {
		_sync_info = syncInfo;
	}
}
