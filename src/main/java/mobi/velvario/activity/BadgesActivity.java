/*
 * Shows a subject's badges in a WebView with JavaScript enabled. The subject_id from the launching
 * intent is used to find the subject in the shared UserData database, whose colour tints a bar
 * under the toolbar. The WebView, the id and the badges endpoint then go to BoardsAsync. In
 * onCreate, the helper methods must run before their fields are used: setActionBar assigns
 * color_bar and setWebView assigns webView.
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

public class BadgesActivity extends AppCompatActivity{

    /**
     * Static and built once from BASE_URL, giving the base URL followed by "badges".
     */
    private static String url_string = XkitApplication.BASE_URL+"badges";
    private SubjectsInfo subjectsInfo;
    private int subject_id;

    private WebView webView;
    private View color_bar;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);

        XkitApplication application = (XkitApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setActionBar();

        setWebView();

        // The launching intent must carry extras; if the extras exist but lack "subject_id",
        // getInt yields 0.
        subject_id = getIntent().getExtras().getInt("subject_id");

        // The shared database must be open here, since UserData.db is set to null on logout.
        subjectsInfo = UserData.db.getSubject(subject_id);

        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        color_bar.setBackgroundColor(Color.parseColor(subjectsInfo.getColour()));

        // Started only after the WebView has JavaScript and the bridge set up, so the page it
        // loads can use them.
        new BoardsAsync(this, webView, subject_id, url_string).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("BadgesActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setActionBar() {
        color_bar = findViewById(R.id.color_bar_badges);
        Toolbar toolbar = (Toolbar) findViewById(R.id.badges_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Badges");
    }

    private void setWebView() {
        webView = (WebView) findViewById(R.id.webview_badges);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages in this WebView reach WebAppInterface through a global JavaScript object named
        // "Android"; on API 17 and above only methods annotated with @JavascriptInterface are
        // exposed.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // A WebChromeClient is needed for browser features such as JavaScript alert dialogs to be
        // handled.
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
