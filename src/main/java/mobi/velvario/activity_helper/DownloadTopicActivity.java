package mobi.velvario.activity_helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import mobi.velvario.R;
import mobi.velvario.helper.DownloadTopic;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.TopicsInfo;

public class DownloadTopicActivity extends AppCompatActivity {
    /**
     * Download current topic
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_topic);

        /**
         * Pass details to get download
         */
        Intent intent = getIntent();
        // Missing extras fall back to 0, except level, which falls back to 1.
        int topic_id = intent.getIntExtra("topic_id", 0); // topic id
        int subject_id = intent.getIntExtra("subject_id", 0); // subject id
        String token = intent.getStringExtra("token");
        int isFree = intent.getIntExtra("isFree", 0); // is free
        int isFragment= intent.getIntExtra("isFragment", 0); // topic category 0 - assessment, 1 - fragments
        int level = intent.getIntExtra("level", 1); // level

        /**
         *  Get a version of topic to create folder for topic
         */
        TopicsInfo topicsInfo = UserData.db.getTopic(topic_id);
        int topic_version = topicsInfo.getVersion();
        // Each topic version gets its own folder, e.g. topic 12 at version 3 goes to
        // <filesDir>/12/3/, so a newer version never lands in an older version's files.
        String mLocation = getApplicationContext().getFilesDir().getPath() +"/" + topic_id + "/"+topic_version+"/";

        File file = new File(mLocation);

        /**
         * Download topic
         */
        DownloadTopic downloadTopic = new DownloadTopic(mLocation, this, subject_id, topic_id, file, token, 0, isFree, isFragment,level);
        // The activity sets no result and does not finish itself here.
        downloadTopic.execute();

    }
}
