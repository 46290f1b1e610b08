/*
 * Puts the grade string in a TextView and renders the HTML string in a JavaScript-enabled WebView.
 * Both values are stored as fragment arguments by newInstance, and onCreateView reads them when it
 * inflates the shared fragment_one layout.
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

public class TwoFragment extends Fragment {

    private WebView webView;
    /**
     * Static fields, shared by all instances of this class and replaced by each onCreateView with
     * that instance's arguments.
     */
    private static String html_string, grade_string;

    /**
     * Storing the values in the arguments Bundle lets them survive the system recreating the
     * fragment.
     */
    public static TwoFragment newInstance(String html, String grade){
        TwoFragment fragment = new TwoFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        html_string = getArguments().getString("html_string");
        grade_string = getArguments().getString("grade_string");
        TextView text = (TextView) rootView.findViewById(R.id.one_text);
        text.setText(grade_string);
        webView = (WebView) rootView.findViewById(R.id.webview_overall);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call into WebAppInterface through the global object named "Android".
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        webView.setWebChromeClient(new WebChromeClient());
        // Loads the string as UTF-8 HTML with no base or history URL.
        webView.loadDataWithBaseURL(null, html_string, "text/html", "UTF-8", null);


        return rootView;
    }
}
