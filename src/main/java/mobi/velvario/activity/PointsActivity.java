/*
 * Shows the points page for one subject in a JavaScript-enabled WebView, with a colour bar tinted
 * from the subject's stored colour. The subject id arrives as an intent extra. It is used to look
 * up the subject and, together with the points URL, to start a BoardsAsync task that is given the
 * WebView. Each return to the foreground sends an analytics screen view.
 */
package mobi.velvario.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mobi.velvario.R;
import mobi.velvario.XkitApplication;
import mobi.velvario.helper.BoardsAsync;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.WebAppInterface;

public class PointsActivity extends AppCompatActivity {

    private View color_bar;
    private WebView webView;

    private Tracker mTracker;

    private SubjectsInfo subjectsInfo;

    private int subject_id;
    /**
     * Base address that is handed to BoardsAsync together with the subject id.
     */
    private static String url_string = "https://learnapp.example/api/points";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_points);

        XkitApplication app = (XkitApplication) getApplication();
        mTracker = app.getDefaultTracker();

        color_bar = findViewById(R.id.color_bar_points);

        Toolbar toolbar = (Toolbar) findViewById(R.id.points_toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Points");

        webView = (WebView) findViewById(R.id.webview_points);
        webView.getSettings().setJavaScriptEnabled(true);

        // Pages loaded in this WebView can reach the WebAppInterface object from JavaScript under
        // the global name "Android".
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebChromeClient(new WebChromeClient());
        Bundle extras = getIntent().getExtras();
        // getExtras is used directly, so the launching intent must carry extras; a missing
        // subject_id key reads as 0.
        subject_id = extras.getInt("subject_id");
        subjectsInfo = UserData.db.getSubject(subject_id);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // colour it recognises, such as "#RRGGBB".
        color_bar.setBackgroundColor(Color.parseColor(subjectsInfo.getColour()));

        // The task starts only after the WebView is configured, so the WebView it receives already
        // has JavaScript and the Android interface set up.
        new BoardsAsync(this, webView, subject_id, url_string).execute();

    }

    public void onResume() {
        super.onResume();
        mTracker.setScreenName("PointsActivity");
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
        return true;
    }
}
