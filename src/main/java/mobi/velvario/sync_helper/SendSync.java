/*
 * Decides when to sync and starts the sync chain. The static methods keep two timestamps, in
 * seconds, in private SharedPreferences: the last sync and the last full sync; a stored 0 makes
 * the matching check return true. sendDataToServer builds the request from SyncJsonObject, marks
 * it partial or full, and runs SendJsonDataToServer, which posts it through SyncSend on a worker
 * thread. A successful reply starts GetProfileSync, which leads through assignments, purchases and
 * subjects; a reply marked unsuccessful logs the user out, and no reply falls back to freeSync.
 */
package mobi.velvario.sync_helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.fragments.TabFragment;
import mobi.velvario.info.SyncContentInfo;
import mobi.velvario.info.SyncInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sendtoserver.SyncJsonObject;
import mobi.velvario.sendtoserver.SyncSend;

import org.json.JSONObject;

public class SendSync{
	
	private Activity mContext;
	private SyncInfo mSyncInfo;
	private SyncContentInfo syncContentInfo;
	private SyncSwitchInfo mSyncSwitchInfo;
	/**
	 * Static, so it is shared by every caller in the process; 0 means no orientation has been
	 * recorded yet.
	 */
	private static int lastOrientation = 0;

	private String file = "token";
	private String file_grade = "current_grade";

	// Shared prefs keys/values
	private static final String SHARED_PREF_SYNC_KEY = "xkit.sync";
	private static final String SHARED_PREF_SYNC_TIMESTAMP = "sync.timestamp";
	private static final String SHARED_PREF_FULL_SYNC_TIMESTAMP = "full.sync.timestamp";
	private static final int SYNC_TRIGGER_SECONDS = 300; // 5 minutes
	private static final int FULL_SYNC_TRIGGER_SECONDS = 604800; // 1 week

	/**
	 * Only reads the stamp; logSync has to be called separately to record a sync. Example: stamp
	 * at 1000 and now at 1200 gives 200 < 300, so false; at 1400 it is true unless the orientation
	 * differs from the previous call, which returns false once and records the new orientation.
	 */
	public static boolean shouldSync(Context context) {
		int currentOrientation = context.getResources().getConfiguration().orientation;

		SharedPreferences prefs =
				context.getSharedPreferences(SHARED_PREF_SYNC_KEY, Context.MODE_PRIVATE);
		long lastSync = prefs.getLong(SHARED_PREF_SYNC_TIMESTAMP, 0);
		if(lastSync == 0) {
			// This is the first time we are syncing, so go with it.
			lastOrientation = currentOrientation;
			return true;
		}
		long currentTimestamp = System.currentTimeMillis() / 1000;
		if((currentTimestamp - lastSync) < SYNC_TRIGGER_SECONDS) {
			// Last sync didn't happen long enough ago
			lastOrientation = currentOrientation;
			return false;
		}
		if(lastOrientation != 0 && currentOrientation != lastOrientation) {
			// Device is in transition, so don't sync yet.
			lastOrientation = currentOrientation;
			return false;
		}
		lastOrientation = currentOrientation;
		return true;
	}

	/**
	 * Example: a stamp of 1000 keeps this false until the current time reaches 605800 seconds.
	 */
	public static boolean shouldFullSync(Context context) {
		SharedPreferences prefs =
				context.getSharedPreferences(SHARED_PREF_SYNC_KEY, Context.MODE_PRIVATE);
		long lastSync = prefs.getLong(SHARED_PREF_FULL_SYNC_TIMESTAMP, 0);
		if(lastSync == 0) {
			// This is the first time we are syncing, so go with it.
			return true;
		}
		long currentTimestamp = System.currentTimeMillis() / 1000;
		if((currentTimestamp - lastSync) < FULL_SYNC_TRIGGER_SECONDS) {
			return false;
		}
		return true;
	}

	public static void logFullSync(Context context) {
		long timestamp = System.currentTimeMillis() / 1000;
		saveFullSync(context, timestamp);
	}

	public static void logSync(Context context) {
		long timestamp = System.currentTimeMillis() / 1000;
		saveSync(context, timestamp);
	}

	/**
	 * shouldSync reads a stored 0 as a first sync, so its next call returns true.
	 */
	public static void clearSync(Context context) {
		saveSync(context, 0);
	}

	public static void clearFullSync(Context context) {
		saveFullSync(context, 0);
	}

	private static void saveSync(Context context, long timestamp) {
		SharedPreferences prefs =
				context.getSharedPreferences(SHARED_PREF_SYNC_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(SHARED_PREF_SYNC_TIMESTAMP, timestamp);
		// apply writes to disk in the background, but the new value is visible to the next read
		// from these preferences at once.
		editor.apply();
	}

	private static void saveFullSync(Context context, long timestamp) {
		SharedPreferences prefs =
				context.getSharedPreferences(SHARED_PREF_SYNC_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(SHARED_PREF_FULL_SYNC_TIMESTAMP, timestamp);
		editor.apply();
	}


	public SendSync(Activity context,SyncInfo mSyncInfo,SyncSwitchInfo mSyncSwitchInfo) {
		this.mContext = context;
		this.mSyncInfo = mSyncInfo;
		this.mSyncSwitchInfo = mSyncSwitchInfo;
	}
	
	public void sendDataToServer(){
		SyncJsonObject syncJsonObject = new SyncJsonObject(mContext);
		JSONObject sync_object = syncJsonObject.getSyncObject();

		// partialSync is false only when a full sync is due; GetSubjectSync records the full-sync
		// stamp after the chain succeeds.
		boolean fullSync = SendSync.shouldFullSync(mContext);
		try {
			if(!fullSync) {
				sync_object.put("partialSync", true);
			} else {
				sync_object.put("partialSync", false);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// An empty object is not sent, and then no dialog or chain step runs.
		if(sync_object.length()>0){
			new SendJsonDataToServer().execute(String.valueOf(sync_object));
		}
	}
	
	class SendJsonDataToServer extends AsyncTask<String, String, String> {
		private ProgressDialog pDialogSend;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// During a swipe refresh the dialog is never created, so every dismiss below is
			// guarded by the same check.
			if(!mSyncSwitchInfo.getSwipe()){
				//Progress Dialog
				pDialogSend = ProgressDialog.show(mContext, null, null);
				pDialogSend.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pDialogSend.setContentView(R.layout.loader);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String JsonRequest = params[0];
			SyncSend syncSend = new SyncSend(mContext, JsonRequest, mSyncInfo);
			// The field is set on the worker thread and read in onPostExecute, which runs after
			// doInBackground returns.
			syncContentInfo = syncSend.setSyncData();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			//guard condition!!! A sync that got no reply has no success flag either.
			if(syncContentInfo!=null && syncContentInfo.wasSuccess()!=null){
				if (syncContentInfo.wasSuccess()) {
					new GetProfileSync(mContext, syncContentInfo, mSyncSwitchInfo).execute();
					if (!mSyncSwitchInfo.getSwipe()) {
						pDialogSend.dismiss();
					}
				} else {
					if (!mSyncSwitchInfo.getSwipe()) {
						pDialogSend.dismiss();
					}
					((XkitApplication) mContext.getApplication()).logOut(mContext, true);
				}
			}else{
				if (!mSyncSwitchInfo.getSwipe()) {
					pDialogSend.dismiss();
				}
				freeSync();
			}
		}
	}
	
	/**
	 * Same as the skip handling in GetSubjectSync but without the grade toast: it only acts when
	 * the skip flag is set, and the fragment path requires a MainActivity.
	 */
	private void freeSync() {
		
		Boolean isFragment = mSyncSwitchInfo.getFragmentSync();
		Boolean isSkip = mSyncSwitchInfo.getSkipSync();
		HelperObject helperObject = new HelperObject(mContext);
		
		if(isSkip){
			if(!isFragment){
				mContext.finish();
			} else{
				TabFragment tabFragment = new TabFragment();
				MainActivity mActivity = (MainActivity) mContext;
				FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
				helperObject.replaceFragment(tabFragment, mFragmentManager);
			}
		}
	}
}
