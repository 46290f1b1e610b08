package mobi.velvario.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import mobi.velvario.R;
import mobi.velvario.activity_helper.LoadAfterRegisterActivity;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.info.SyncInfo;
import mobi.velvario.info.SyncSwitchInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the first load after a login: fetches the user's profile and inserts the profile
 * row with the token, then runs a normal sync, which stores purchases and the subjects' colours,
 * points and positions and ends the activity with RESULT_OK. If the profile cannot be fetched, the
 * activity ends with RESULT_OK and no profile, so MainActivity logs out.
 */
public class GetPurchases extends AsyncTask<String, Void, String> {

    private ProgressDialog pDialog;
    LoadAfterRegisterActivity mContext;

    private static String url_user = "https://service.example/api/user";

    public GetPurchases(LoadAfterRegisterActivity context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = ProgressDialog.show(mContext, null, null);
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setContentView(R.layout.loader);
    }

    @Override
    protected String doInBackground(String... args) {
        String token = new HelperObject(mContext).getToken();
        String output = MyHttpURLConnection.getData(url_user + "?token=" + token);
        if (output == null) {
            return null;
        }
        try {
            JSONObject object_array = new JSONObject(output);
            // ignoredFreeTopic and freeTopicId are not part of this answer; the sync fills them.
            ProfileInfo profile = new ProfileInfo(token,
                    object_array.getString("username"),
                    object_array.getString("firstName"),
                    object_array.getString("lastName"),
                    object_array.getString("email"),
                    object_array.getString("mobile"),
                    object_array.getBoolean("allowSchoolEdits"),
                    object_array.getInt("grade"),
                    object_array.getString("school"),
                    object_array.getString("province"),
                    object_array.getBoolean("sendNotifications"),
                    object_array.getBoolean("showOnLeaderboard"),
                    object_array.optInt("avatarId", 0),
                    object_array.optBoolean("ignoredFreeTopic", false),
                    object_array.optInt("freeTopicId", 0));
            UserData.db.addProfile(profile);
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();
        if (result == null) {
            mContext.setResult(Activity.RESULT_OK, new Intent());
            mContext.finish();
            return;
        }
        // The same normal sync LoadDataActivity runs; with no topic it ends the activity with
        // RESULT_OK.
        SyncSwitchInfo syncSwitchInfo = new SyncSwitchInfo(false, false, false, false, true, false,
                false, false, false);
        SyncInfo syncInfo = new SyncInfo(1, 0L, 0, 0, 1, "some_other_label", 0);
        new SendSync(mContext, syncInfo, syncSwitchInfo).sendDataToServer();
        SendSync.logSync(mContext);
    }
}
