/*
 * Shows an about page that is bundled with the app in a WebView under a toolbar with an Up arrow,
 * and sends a screen-view hit to the shared tracker each time the screen resumes.
 */
package mobi.velvario.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;

public class AboutXkitActivity extends AppCompatActivity {

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_xkit);

        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_terms);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch(Exception ignored){}

        getSupportActionBar().setTitle("About Study Companion Mobile");

        WebView about_webview = (WebView) findViewById(R.id.about_webview);
        // The android_asset path maps to the app's assets folder, so the page loads without a
        // network connection.
        about_webview.loadUrl("file:///android_asset/HTML/about.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the screen returns to the foreground, so coming back from
        // another app counts as a new view.
        mTracker.setScreenName("AboutXkitActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up only finishes this screen, which returns to whichever activity opened it
                // instead of a declared parent.
                finish();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * No menu items are inflated; returning true just lets the empty options menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
