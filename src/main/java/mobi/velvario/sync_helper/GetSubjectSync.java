/*
 * Final step of the sync chain: it stores subject data through SubjectSyncObject on a worker
 * thread, then on the UI thread records a due full sync and picks one follow-up action from the
 * SyncSwitchInfo flags. The flags are checked in a fixed order (quiz, normal, free, buy, redeem,
 * dash, swipe) and only the first one set acts; with none set, nothing further happens. The
 * follow-ups read screen state from the SyncInfo inside SyncContentInfo, and the quiz and normal
 * paths delete the stored quiz and question posts afterwards.
 */
package mobi.velvario.sync_helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_quizzes.QuizTopicActivity;
import mobi.velvario.activity_quizzes.ResultsActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.adapters.TopicAdapter;
import mobi.velvario.fragments.TabFragment;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.SyncContentInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_objects.SubjectSyncObject;

public class GetSubjectSync extends AsyncTask<String, Void, String> {
	
	Activity mContext;
	SyncContentInfo mSyncContentInfo;
	SyncSwitchInfo mSyncSwitchInfo;
	private int redeemSubject;
	private int grade_choosen;
	
	public GetSubjectSync(Activity context,SyncContentInfo mSyncContentInfo,SyncSwitchInfo mSyncSwitchInfo) {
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
		
		String content_subjects = mSyncContentInfo.getContentSubjects();
		SubjectSyncObject subjectSyncObject = new SubjectSyncObject(mContext, content_subjects);
		subjectSyncObject.setSubjectData();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// The full-sync stamp is written only when one was due, after the whole chain has run.
		// Example: with the stamp at 0, sendDataToServer sent partialSync false, this stores the
		// current time, and requests in the next 604800 seconds carry partialSync true.
		if (SendSync.shouldFullSync(mContext)) {
			SendSync.logFullSync(mContext);
		}

		//check is it quiz sync or not
		if(mSyncSwitchInfo.getQuizSync()){
			quizSync();
			
		}else if(mSyncSwitchInfo.getNormalSync()){
			normalSync();
			
		}else if(mSyncSwitchInfo.getFreeSync()){
			//Check is it started from fragment or not
			freeSync();
			
		}else if(mSyncSwitchInfo.getBuySync()){
			buySync();
			
		}else if(mSyncSwitchInfo.getRedeemSync()){
			redeemSync();
		}else if(mSyncSwitchInfo.getDashSync()){
			dashSync();
		}else if(mSyncSwitchInfo.getSwipe()){
			swipeSync();
		}
	}

	private void swipeSync() {
		// Sets the adapter on the list again and then stops the pull-to-refresh spinner.
		SwipeRefreshLayout swipeRefreshLayout = mSyncContentInfo.getSyncInfo().getSwipe();
		TopicAdapter adapter = mSyncContentInfo.getSyncInfo().getTopicAdapter();
		RecyclerView recyclerView = mSyncContentInfo.getSyncInfo().getRecycle();
		recyclerView.setAdapter(adapter);
		swipeRefreshLayout.setRefreshing(false);
	}

	//This is for only dashboard sync
	private void dashSync() {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext);
		dlgAlert.setTitle("Success");
		dlgAlert.setMessage("Account synced");
		// Only the OK button continues to normalSync; because the dialog is cancelable, dismissing
		// it with back leaves the activity open.
		dlgAlert.setPositiveButton("Ok",
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				normalSync();
			}
			});
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
	}

	private void normalSync() {

		int topic_id = mSyncContentInfo.getSyncInfo().getTopicID();
		int subject_id = mSyncContentInfo.getSyncInfo().getSubjectID();
		// With a topic id of 0 the activity just reports RESULT_OK and closes; any other id opens
		// QuizTopicActivity for that topic and subject.
		if (topic_id != 0) {
			Intent intent = new Intent(mContext, QuizTopicActivity.class);
			intent.putExtra("topic_id", topic_id);
			intent.putExtra("subject_id", subject_id);
			mContext.startActivity(intent);
		} else {
			Intent returnIntent = new Intent();
			mContext.setResult(Activity.RESULT_OK,returnIntent);
			mContext.finish();
		}
		// Runs on both branches, after navigation has been started.
		UserData.db.deleteQuizzesPost();
		UserData.db.deleteQuestionsPost();
	}

	private void redeemSync() {
		//get redeem subject id
		HelperObject helperObject = new HelperObject(mContext);
		redeemSubject = helperObject.getRedeemSubject();

		// CLEAR_TOP brings MainActivity forward and drops activities above it, so TopicsActivity
		// for the redeemed subject opens on top of it before the current activity is closed.
		Intent i = new Intent(mContext, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(i);
		Intent intent = new Intent(mContext, TopicsActivity.class);
		intent.putExtra("subject_id", redeemSubject);
		mContext.startActivity(intent);
		mContext.finish();       
	}

	private void freeSync() {
		Boolean isFragment = mSyncSwitchInfo.getFragmentSync();
		Boolean isSkip = mSyncSwitchInfo.getSkipSync();
		HelperObject helperObject = new HelperObject(mContext);

		// Nothing happens unless the skip flag is set. Outside a fragment it shows the current
		// grade and closes; from a fragment the activity must be a MainActivity, or the cast
		// throws ClassCastException.
		if(isSkip){
			if (!isFragment) {
				//get grade value and show popup based on it
				grade_choosen=helperObject.getCurrentGrade();
				Toast.makeText(mContext, "You are in Grade "+grade_choosen, Toast.LENGTH_SHORT).show();
				mContext.finish();
			} else{
				TabFragment tabFragment = new TabFragment();
				MainActivity mActivity = (MainActivity) mContext;
				FragmentManager mFragmentManager = mActivity.getSupportFragmentManager();
				helperObject.replaceFragment(tabFragment, mFragmentManager);
			}
		}
	}

	private void buySync() {
		mContext.finish();
	}

	private void quizSync() {
		
		int subject_id = mSyncContentInfo.getSyncInfo().getSubjectID();
		int topic_id = mSyncContentInfo.getSyncInfo().getTopicID();
		int level = mSyncContentInfo.getSyncInfo().getLevel();
		int question_num = mSyncContentInfo.getSyncInfo().getQuestionNum();
		Long time = mSyncContentInfo.getSyncInfo().getTime();
		int show_solution = mSyncContentInfo.getSyncInfo().getShowSolution();
		
		// Reads the user position from the stored subject so ResultsActivity receives it as
		// userPosition.
		SubjectsInfo subject = UserData.db.getSubject(subject_id);
		int userPos = subject.getUserPosition();
		
		// Resetting the sync stamp to 0 makes the next shouldSync call return true without waiting
		// 300 seconds.
		SendSync.clearSync(mContext);
		Intent intent = new Intent(mContext, ResultsActivity.class);
		intent.putExtra("topic_id", topic_id);
		intent.putExtra("subject_id", subject_id);
		intent.putExtra("question_number", question_num);
		intent.putExtra("level", level);
		intent.putExtra("timer", time);
		intent.putExtra("show_solution", show_solution);
		intent.putExtra("userPosition", userPos);
		mContext.startActivity(intent);
		mContext.finish();
		UserData.db.deleteQuizzesPost();
		UserData.db.deleteQuestionsPost();
	}

}
