/*
 * Extracts a downloaded topic archive from the app's files directory into mLocation, then loads
 * its quizzes and theory into the database. doInBackground reports whether extraction succeeded,
 * and only then runs the quiz and theory writers. On the UI thread onPostExecute dismisses the
 * dialog, may delete the extracted folder, records the download on success, and, depending on
 * mode, finishes the DownloadTopicActivity or first builds and starts a random quiz for the topic.
 * The context must be a DownloadTopicActivity when the mode is 0 or 1.
 */
package mobi.velvario.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.velvario.activity_helper.DownloadTopicActivity;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.objects.RandomQuizzes;
import mobi.velvario.objects.StartQuiz;
import mobi.velvario.objects.WriteQuizzesToDB;
import mobi.velvario.objects.WriteTheoryToDB;

public class UnZipTask extends AsyncTask<String, Void, Boolean> {

    private String mLocation;
    private Context mContext;
    private int topic_id;
    private int subject_id;
    private File file;
    private ProgressDialog pDialog;
    private int mIsFragment;
    private int mDownloadAllorFree;
    private int mLevel = 1;

    /**
     * isDownload selects what happens after extraction: 0 finishes the activity, 1 starts a quiz
     * at level and then finishes, any other value only cleans up.
     */
    public UnZipTask(String location, Context context, int subject_id, int topic_id ,File file, ProgressDialog pDialog, int isDownload,int is_fragment,int level){
        mLocation = location;
        mContext  = context;
        this.subject_id =  subject_id;
        this.topic_id =  topic_id;
        this.file = file;
        this.pDialog = pDialog;
        mDownloadAllorFree = isDownload;
        mIsFragment = is_fragment;
        mLevel = level;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean value = DoUnZipping(params);
        if(value) {
            WriteQuizzesToDB write = new WriteQuizzesToDB(mContext, file, topic_id);
            WriteTheoryToDB write_theory = new WriteTheoryToDB(mContext, file, topic_id);
            write.GetQuizzes();
            write_theory.GetTheories();
        }
        return value;
    }



    /**
     * Unzipping a file
     */
    public Boolean DoUnZipping(String... params){
        // params[0] is a path relative to getFilesDir; it is read outside the try, so calling with
        // no arguments throws instead of returning false.
        String filePath = params[0];
        File archive = new File(mContext.getFilesDir().getPath()+"/"+filePath);
        // try-with-resources closes the ZipFile on both success and failure.
        try (ZipFile zipfile = new ZipFile(archive))
        {
            Enumeration e = zipfile.entries();
            while(e.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) e.nextElement();
                // Any IOException or RuntimeException from an entry aborts with false, leaving
                // entries already written on disk.
                unzipEntry(zipfile, entry, mLocation);
            }
            // UnZipUtil is then given the same relative path and location; an exception from it
            // also makes the result false.
            new UnZipUtil(mContext, filePath, mLocation).unzip();
        }
        catch (Exception e)
        {
            return false;

        }

        return true;
    }


    /**
     * onCreateDialog(1) does not match progress_bar_type (0), so it takes the default branch and
     * dismisses the dialog passed to the constructor.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // dismiss the dialog after the file was downloaded
        onCreateDialog(1);
        deleteFiles();
        // The topic is marked downloaded only on success, but cleanup and the mode branches run
        // either way.
        if(result)
            UserData.db.addDownloadedTopic(topic_id);
        if(mDownloadAllorFree==0) {
            ((DownloadTopicActivity) mContext).finish();
        }
        else if(mDownloadAllorFree==1){

            new RandomQuizzes(topic_id, mLevel, 10).addQuizzes();
            int timeStamp = Integer.parseInt(Long.valueOf(System.currentTimeMillis() / 1000L).toString());

            // The new row id, narrowed to int, links the quiz view to this quiz log entry.
            int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(0, subject_id, topic_id, mLevel, timeStamp));
            QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, mLevel, 0, quiz_log_id, 0);
            new StartQuiz(mContext, quizViewInfo , 0L).getQuizToStart();

            ((DownloadTopicActivity) mContext).finish();
        }
    }

    //Delete Files
    public void deleteFiles(){
        // The extracted folder is removed with a shell "rm -r", which is started and not awaited;
        // an IOException from starting it is ignored.
        if(isSavedInDB()) {
            File extStore = new File(mLocation);
            if (extStore.exists()) {
                String delete = "rm -r " + mLocation;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(delete);
                } catch (IOException e) {

                }
            }
        }
    }
    private boolean isSavedInDB(){
        // Checking has a side effect: random level-1 quizzes are generated for the topic before
        // the count is taken, and 10 or more counts as saved.
        RandomQuizzes randomQuizzes = new RandomQuizzes(topic_id, 1, 10);
        randomQuizzes.addQuizzes();
        List<QuizInfo> quizes = UserData.db.getRandomQuizes();
        if(quizes.size()>=10)
            return true;
        return false;
    }

    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {

        // The path check runs before any directory or file is created for the entry.
        checkEntryInside(outputDir, entry);

        if (entry.isDirectory()) {
            createDir(new File(outputDir, entry.getName()));
            return;
        }

        File outputFile = new File(outputDir, entry.getName());
        // Parent folders are created here because an archive need not list directory entries, or
        // may list them after their files.
        if (!outputFile.getParentFile().exists())
        {
            createDir(outputFile.getParentFile());
        }

        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

        outputStream.flush();
        outputStream.close();
        inputStream.close();


    }

    private void checkEntryInside(String outputDir, ZipEntry entry) throws IOException {
        // Canonical paths resolve ".." and links; with base /data/x, the entry "../y" resolves to
        // /data/y and is rejected.
        String basePath = new File(outputDir).getCanonicalPath();
        String targetPath = new File(outputDir, entry.getName()).getCanonicalPath();
        // Appending the separator keeps a sibling such as /data/xy from passing as inside /data/x.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entry.getName());
        }
    }

    private void createDir(File dir)
    {
        // A folder that is missing and cannot be made raises a RuntimeException, which DoUnZipping
        // turns into false.
        if(!dir.exists() && !dir.mkdirs())
            throw new RuntimeException("Can not create dir " + dir);
    }




    private static final int progress_bar_type = 0;

    /**
     * Showing Dialog
     * */
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds and shows a new cancellable horizontal progress dialog with maximum 100; any
        // other id dismisses the current one and returns null.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                pDialog.dismiss();
                return null;
        }
    }
}
