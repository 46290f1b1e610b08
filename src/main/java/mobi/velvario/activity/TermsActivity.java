/*
 * Shows the terms and conditions page bundled in the app's assets inside a WebView, under a
 * toolbar whose up arrow closes the screen. It reports a screen view to analytics on each resume.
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

public class TermsActivity extends AppCompatActivity {

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XkitApplication app = (XkitApplication) getApplication();
        mTracker = app.getDefaultTracker();

        setContentView(R.layout.activity_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_terms);
        setSupportActionBar(toolbar);

        // Any exception from enabling the up arrow is swallowed, so the screen still opens without
        // that arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }

        getSupportActionBar().setTitle("Terms and Conditions");

        WebView terms_webview = (WebView) findViewById(R.id.terms_webview);
        terms_webview.loadUrl("file:///android_asset/HTML/terms.html");

    }

    public void onResume() {
        super.onResume();
        mTracker.setScreenName("TermsActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            //Otherwise, do nothing and use the core event handling
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu without adding any items, so the toolbar carries
        // only the title and the up arrow.
        return true;
    }
}
