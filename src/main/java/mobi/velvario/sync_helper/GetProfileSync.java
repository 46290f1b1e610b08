/*
 * First data step of the sync chain: on a worker thread it passes the profile content to
 * ProfileSyncObject and the notification array to NotificationSyncObject, then on the UI thread
 * starts GetAssignSync with the same reply and switch flags.
 */
package mobi.velvario.sync_helper;

import android.app.Activity;
import android.os.AsyncTask;

import mobi.velvario.info.SyncContentInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.sync_objects.NotificationSyncObject;
import mobi.velvario.sync_objects.ProfileSyncObject;

import org.json.JSONArray;

public class GetProfileSync extends AsyncTask<String, Void, String> {
	
	Activity mContext;
	SyncContentInfo mSyncContentInfo;
	SyncSwitchInfo mSyncSwitchInfo;
	
	
	
	public GetProfileSync(Activity context,SyncContentInfo mSyncContentInfo,SyncSwitchInfo mSyncSwitchInfo) {
		this.mContext = context;
		this.mSyncContentInfo = mSyncContentInfo;
		this.mSyncSwitchInfo = mSyncSwitchInfo;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... args) {
		String content_profile = mSyncContentInfo.getContentProfile();
		ProfileSyncObject profileSyncObject = new ProfileSyncObject(mContext, content_profile);
		profileSyncObject.setProfileSync();
		
		JSONArray content_notifications = mSyncContentInfo.getNotifications();
		// Only constructed; the object is not kept and no method is called on it here.
		new NotificationSyncObject(mContext, content_notifications);
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		// Always starts the next step; the null result is not checked.
		new GetAssignSync(mContext,mSyncContentInfo,mSyncSwitchInfo).execute();
	}
}
