package mobi.velvario.handler;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import mobi.velvario.objects.HelperObject;
import mobi.velvario.helper.MyHttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the stack trace of an uncaught exception in the private file "stack.trace", then passes
 * the crash on to the handler that was installed before. The next start sends the kept trace to
 * the server and deletes it.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TRACE_FILE = "stack.trace";
    private Thread.UncaughtExceptionHandler defaultUEH;
    private Context mContext;

    public TopExceptionHandler(Activity activity) {
        mContext = activity.getApplicationContext();
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // MainActivity installs a new handler on every create; keep the original one only once.
        if (defaultUEH instanceof TopExceptionHandler) {
            defaultUEH = ((TopExceptionHandler) defaultUEH).defaultUEH;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        try {
            FileOutputStream fOut = mContext.openFileOutput(TRACE_FILE, Context.MODE_PRIVATE);
            fOut.write(sw.toString().getBytes("UTF-8"));
            fOut.close();
        } catch (IOException ignored) {
        }
        if (defaultUEH != null) {
            defaultUEH.uncaughtException(t, e);
        }
    }

    public boolean hasCrashLog() {
        return mContext.getFileStreamPath(TRACE_FILE).exists();
    }

    public void submitCrashLog() {
        new SendCrashLog().execute();
    }

    class SendCrashLog extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                FileInputStream fin = mContext.openFileInput(TRACE_FILE);
                byte[] data = new byte[fin.available()];
                fin.read(data);
                fin.close();

                JSONObject post_dict = new JSONObject();
                post_dict.put("token", new HelperObject(mContext).getToken());
                post_dict.put("trace", new String(data, "UTF-8"));

                // No answer (an error status included) keeps the trace for the next start.
                if (MyHttpURLConnection.postData("https://service.example/api/crash", post_dict.toString()) != null) {
                    mContext.deleteFile(TRACE_FILE);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
