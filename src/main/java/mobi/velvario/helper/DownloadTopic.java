package mobi.velvario.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.velvario.activity_helper.DownloadTopicActivity;

import org.json.JSONObject;

/**
 * Downloads the topic's archive from its stored downloadUrl (GET downloadUrl?token=...), keeps it
 * as "DownloadedZip<topic id>" among the app's files (one archive per topic, as a subject's topics
 * download one after another) and hands on to UnZipTask. If the download fails, or the
 * server answers JSON instead of a zip, the user is told why and the activity finishes.
 */
public class DownloadTopic extends AsyncTask<String, Integer, String> {

    private String mLocation;
    private DownloadTopicActivity mContext;
    private int subject_id;
    private int topic_id;
    private File file;
    private String token;
    private int isFree;
    private int isFragment;
    private int level;
    private ProgressDialog pDialog;
    private String zipName;

    /**
     * isFree is passed on to UnZipTask: 0 only finishes the activity, 1 starts a quiz at level.
     */
    public DownloadTopic(String location, DownloadTopicActivity context, int subject_id, int topic_id, File file,
                         String token, int unused, int isFree, int isFragment, int level) {
        mLocation = location;
        mContext = context;
        this.subject_id = subject_id;
        this.topic_id = topic_id;
        this.file = file;
        this.token = token;
        this.isFree = isFree;
        this.isFragment = isFragment;
        this.level = level;
        zipName = "DownloadedZip" + topic_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Returns null when the archive is saved, otherwise the message to show.
     */
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        try {
            String download_url = UserData.db.getTopic(topic_id).getURL();
            URL url = new URL(download_url + "?token=" + token);
            urlConnection = (HttpURLConnection) url.openConnection();
            int length = urlConnection.getContentLength();

            InputStream input = urlConnection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                if (length > 0) {
                    publishProgress((int) (output.size() * 100L / length));
                }
            }
            input.close();
            byte[] body = output.toByteArray();

            // A zip starts with "PK"; anything else is the server's JSON answer.
            if (body.length < 2 || body[0] != 'P' || body[1] != 'K') {
                String reason = null;
                try {
                    reason = new JSONObject(new String(body, "UTF-8")).getString("reason");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return reason != null ? reason : "The topic could not be downloaded. Please try again.";
            }

            FileOutputStream fOut = mContext.openFileOutput(zipName, Context.MODE_PRIVATE);
            fOut.write(body);
            fOut.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "Unfortunately the topic could not be downloaded. Please check your internet connection and try again.";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        pDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            // UnZipTask dismisses the dialog when it is done.
            new UnZipTask(mLocation, mContext, subject_id, topic_id, file, pDialog, isFree, isFragment, level).execute(zipName);
        } else {
            pDialog.dismiss();
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            mContext.finish();
        }
    }
}
