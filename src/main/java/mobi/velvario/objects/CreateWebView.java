package mobi.velvario.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Sets up the quiz, result and solution WebView and loads the page with the assets folder as base,
 * so "Images/..." in the page resolve. On a live exam question (level 4, not a static page) it adds
 * a script that counts #timeTaken up once a second as mm:ss, starting from time seconds.
 */
public class CreateWebView {

    private WebView mWebView;
    private int mLevel;
    private String mHtml;
    private Long mTime;
    private boolean isStatic;

    /**
     * isStatic is false for the question page and true for the result and solution pages.
     */
    public CreateWebView(Activity context, WebView webView, int showSolution, int level, String html, Long time, boolean isStatic) {
        mWebView = webView;
        mLevel = level;
        mHtml = html;
        mTime = time;
        this.isStatic = isStatic;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void viewCreated() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Needed for the pages' alert() and other JavaScript dialogs.
        mWebView.setWebChromeClient(new WebChromeClient());

        String html = mHtml;
        if (mLevel == 4 && !isStatic) {
            String script = "<script>(function(){var s=" + mTime + ";function f(){"
                    + "var e=document.getElementById('timeTaken');if(e){var m=Math.floor(s/60),r=s%60;"
                    + "e.textContent=(m<10?'0':'')+m+':'+(r<10?'0':'')+r;}s++;}"
                    + "f();setInterval(f,1000);})();</script>";
            int end = html.lastIndexOf("</body>");
            html = end < 0 ? html + script : html.substring(0, end) + script + html.substring(end);
        }
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
}
