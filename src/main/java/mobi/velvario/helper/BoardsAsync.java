package mobi.velvario.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.FileInputStream;

import mobi.velvario.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's points or badges page for one subject and shows it in the WebView.
 * The server answers {"success": bool, "reason": str, "html": str}.
 */
public class BoardsAsync extends AsyncTask<String, Void, String> {

    private ProgressDialog pDialog;
    private Activity mContext;
    private WebView mWebView;
    private int subject_id;
    private String url_string;
    private String reason;

    public BoardsAsync(Activity context, WebView webView, int subject_id, String url_string) {
        mContext = context;
        mWebView = webView;
        this.subject_id = subject_id;
        this.url_string = url_string;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = ProgressDialog.show(mContext, null, null);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.loader);
    }

    @Override
    protected String doInBackground(String... params) {
        String token = "";
        try {
            FileInputStream fin = mContext.openFileInput("token");
            int c;
            while ((c = fin.read()) != -1) {
                token = token + Character.toString((char) c);
            }
        } catch (Exception e) {

        }

        String url = url_string + "?token=" + token + "&subjectId=" + subject_id;
        String contentString = MyHttpURLConnection.getData(url);
        if (contentString == null) {
            return null;
        }
        try {
            JSONObject jsonOBJ = new JSONObject(contentString);
            reason = jsonOBJ.optString("reason");
            if (jsonOBJ.getBoolean("success")) {
                return jsonOBJ.getString("html");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String html) {
        pDialog.dismiss();
        if (html != null) {
            mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } else {
            Toast.makeText(mContext, reason == null || reason.equals("") ? "Could not load this page" : reason,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
