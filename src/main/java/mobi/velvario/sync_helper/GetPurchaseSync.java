/*
 * Stores purchase records from a sync reply in the local database, then starts the subject step of
 * the sync chain. Each entry's type is turned into a display label before it is saved.
 */
package mobi.velvario.sync_helper;

import android.app.Activity;
import android.os.AsyncTask;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.PurchasesInfo;
import mobi.velvario.info.SyncContentInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.objects.HelperObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPurchaseSync extends AsyncTask<String, Void, String> {
	
	private static final String TABLE_PURCHASE = "purchases";
	Activity mContext;
	SyncContentInfo mSyncContentInfo;
	SyncSwitchInfo mSyncSwitchInfo;
	String token;
	
	
	public GetPurchaseSync(Activity context,SyncContentInfo mSyncContentInfo,SyncSwitchInfo mSyncSwitchInfo) {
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
		HelperObject helperObject = new HelperObject(mContext);
		//get token
		token = helperObject.getToken();
		
		String content_purchases = mSyncContentInfo.getContentPurchases();
		
		
		try{
			JSONArray purchased_array = new JSONArray(content_purchases);
			for(int i=0;i<purchased_array.length();i++){
				JSONObject assignment_object = (JSONObject) purchased_array.get(i);
				int topicId = assignment_object.getInt("topicId");
			    int purchaseTime = assignment_object.getInt("purchaseTime");
			    String type = assignment_object.getString("type");
			    // Maps the server type to a label with two trailing spaces, e.g. "voucher" becomes
			    // "Redeemed:  "; any other type is saved unchanged.
			    if(type.equals("purchase")){
			    	type = "Bought:  ";
			    }else if(type.equals("voucher")){
			    	type = "Redeemed:  ";
			    }else if(type.equals("free")){
			    	type = "Free Topic:  ";
			    }
			    
			    // Rows are keyed by topicId, so if the array holds two entries for topic 7, the
			    // first is added and the second overwrites it through updatePurchases.
			    if(!UserData.db.CheckIsPurchasedSaved(TABLE_PURCHASE, topicId)){
			    	//save purchase
			    	UserData.db.addPurchase(new PurchasesInfo(topicId, purchaseTime, type));
			    }else{
			    	//update purchase
			    	UserData.db.updatePurchases(new PurchasesInfo(topicId, purchaseTime, type));
			    }
			}
		}catch(JSONException e){
			// A bad entry ends the loop; earlier entries stay saved and onPostExecute still starts
			// GetSubjectSync.
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		new GetSubjectSync(mContext,mSyncContentInfo,mSyncSwitchInfo).execute();
	}
}
