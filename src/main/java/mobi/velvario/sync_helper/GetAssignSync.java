/*
 * Stores the assignment list from a sync reply in the local database, then hands off to the
 * purchase step of the sync chain. On a worker thread, each JSON entry is either inserted or
 * updated, keyed by its id. onPostExecute then starts GetPurchaseSync with the same
 * SyncContentInfo and SyncSwitchInfo objects.
 */
package mobi.velvario.sync_helper;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.FileInputStream;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.AssignmentsInfo;
import mobi.velvario.info.SyncContentInfo;
import mobi.velvario.info.SyncSwitchInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAssignSync extends AsyncTask<String, Void, String> {
	
	private static final String TABLE_ASSIGNMENTS = "assignments";
	Activity mContext;
	SyncContentInfo mSyncContentInfo;
	SyncSwitchInfo mSyncSwitchInfo;
	private String file = "token";
	
	
	
	public GetAssignSync(Activity context,SyncContentInfo mSyncContentInfo,SyncSwitchInfo mSyncSwitchInfo) {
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
		
		String content_assignments = mSyncContentInfo.getContentAssign();
		//Read token
		try{
			String token ="";
			// If the private file is missing or unreadable, the empty catch below swallows the
			// error and the assignment step carries on.
			FileInputStream fin = mContext.openFileInput(file);
			int c;
			while( (c = fin.read()) != -1){
				token = token + Character.toString((char)c);
			}
			fin.close();
		} catch(Exception e){

		}
		
		String result =null;
		StringBuilder sb=new StringBuilder();
		try{
			JSONArray assignment_array = new JSONArray(content_assignments);
			for(int i=0;i<assignment_array.length();i++){
				JSONObject assignment_object = (JSONObject) assignment_array.get(i);
				// getInt and the other getters throw JSONException when a key is missing or has
				// the wrong type; that ends the loop, and entries already written stay in the
				// database.
				int id = assignment_object.getInt("id");
				int topicId = assignment_object.getInt("topicId");
			    int subjectId = assignment_object.getInt("subjectId");
			    int level = assignment_object.getInt("level");
			    String dueDate = assignment_object.getString("dueDate");
			    Boolean hasCompleted = assignment_object.getBoolean("hasCompleted");
			    //check is data already exits
			    if(!UserData.db.CheckIsDataAlreadyInDBorNot(TABLE_ASSIGNMENTS,id)){
			    	//save assignment
			    	UserData.db.addAssignment(new AssignmentsInfo(id,topicId,subjectId, level, dueDate, hasCompleted));
			    }else{
			    	//update assignment
			    	UserData.db.updateAssignments(new AssignmentsInfo(id,topicId,subjectId, level, dueDate, hasCompleted));
			    }
			}
			
			result = sb.toString();
		}catch(JSONException e){
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		// Ignores result, so the purchase step starts even when the assignment JSON failed to
		// parse.
		new GetPurchaseSync(mContext,mSyncContentInfo,mSyncSwitchInfo).execute();
	}

}
