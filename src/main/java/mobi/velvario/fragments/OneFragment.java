/*
 * Shows a grade label and an HTML page passed in through the newInstance arguments, and renders
 * the page in a WebView with JavaScript on and a WebAppInterface bridge. Create it through
 * newInstance, since onCreateView reads both strings from the arguments bundle.
 */
package mobi.velvario.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import mobi.velvario.R;
import mobi.velvario.objects.WebAppInterface;

public class OneFragment extends Fragment {

    private WebView webView;
    private View rootView;
    /**
     * Static, so these values are shared by every OneFragment; each onCreateView overwrites both
     * fields from its own arguments.
     */
    private static String grade_string;
    private static String html_string;

    public static OneFragment newInstance(String html, String grade) {
        OneFragment fragment = new OneFragment();
        Bundle args = new Bundle();
        args.putString("grade_string", grade);
        args.putString("html_string", html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_one, container, false);

        html_string = getArguments().getString("html_string");
        // Both must be assigned before setupWebView, which loads whatever html_string holds at
        // that moment.
        grade_string = getArguments().getString("grade_string");

        TextView text = (TextView)rootView.findViewById(R.id.one_text);
        text.setText(grade_string);

        //Display the webview
        setupWebView();

        return rootView;
    }


    private void setupWebView(){
        webView  = (WebView) rootView.findViewById(R.id.webview_overall);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the WebAppInterface object under the name Android.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, this zooms out so the page first shows at full width.
        webView.getSettings().setLoadWithOverviewMode(true);



        // A null base URL loads the markup without an origin of its own, as about:blank.
        webView.loadDataWithBaseURL(null, html_string, "text/html", "UTF-8", null);
    }
}
