/*
 * Sets up the Facebook SDK when the process starts, lazily builds the one Google Analytics tracker
 * that activities share, and signs the user out. Logout deletes the stored token and grade files,
 * closes and drops the shared UserData database, resets two preference flags, logs out of Facebook
 * login and clears both kinds of sync state. It can then bring the user back to MainActivity.
 */
package mobi.velvario;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.sync_helper.SendSync;

public class XkitApplication extends Application{

    /**
     * Endpoint paths are appended to this base by callers, e.g. BadgesActivity uses BASE_URL +
     * "badges".
     */
    public static final String BASE_URL = "https://app.example/api/";
    /**
     * Name of the private internal file that holds the session token; BuyActivity writes a file
     * with the same name, so logout removes what a purchase saved.
     */
    private String file = "token";
    private String file_grade = "current_grade";


    private Tracker mTracker;
    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is built from R.xml.global_tracker on the first call and cached;
        // synchronized makes concurrent first callers get the same instance.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is initialised before the app-activation event is logged, because the event
        // logger uses it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }


    /**
     * With startMainContext true the caller is finished and MainActivity is relaunched; with
     * false, navigation is left to the caller.
     */
    public void logOut(Activity context, boolean startMainContext) {

        // deleteFile returns false when the file is absent, so logging out twice does not throw
        // here.
        context.deleteFile(file);
        context.deleteFile(file_grade);
        // UserData.db is static and shared across screens; once it is set to null, screens that
        // read it need it to be assigned again first.
        if(UserData.db != null) {
            UserData.db.close();
            UserData.db = null;
        }

        SharedPreferences prefs = context.getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("isLogged", 0);
        editor.apply();

        // These preferences are read through the application context rather than the activity, but
        // the same private "dataFree" file is used either way.
        SharedPreferences prefs_choose_free = getSharedPreferences("dataFree", MODE_PRIVATE);
        SharedPreferences.Editor editor_choose_free = prefs_choose_free.edit();
        editor_choose_free.putInt("chooseFreeTopic", 0);
        editor_choose_free.apply();

        LoginManager.getInstance().logOut();

        SendSync.clearFullSync(context);
        SendSync.clearSync(context);

        if(startMainContext) {
            Intent intent_logout = new Intent(context, MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity in the task, so Back
            // does not return to signed-in screens.
            intent_logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent_logout);
            context.finish();
        }
    }

}
