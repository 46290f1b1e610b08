/*
 * Posts a prepared sync request to the sync endpoint and turns the reply into a SyncContentInfo.
 * setSyncData blocks on the network, so it must run off the main thread. It returns null when the
 * reply has no body. On connection or parse errors it still returns an object whose unparsed
 * fields are null. The SyncInfo given to the constructor is passed through into the result.
 */
package mobi.velvario.sendtoserver;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.velvario.info.SyncContentInfo;
import mobi.velvario.info.SyncInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSend {

    private Context mContext;
    private String mJsonRequest;
    private SyncInfo mSyncInfo;

    /**
     * Filled by setSyncData from the reply; each stays null when the request fails or its key is
     * missing.
     */
    private Boolean success;
    private String reason;
    private String subjects;
    private String profile;
    private String assignments;
    private String purchases;
    private JSONArray notifications;

    public SyncSend(final Context context, final String jsonRequest, final SyncInfo syncInfo) {
        this.mContext = context;
        this.mJsonRequest = jsonRequest;
        this.mSyncInfo = syncInfo;
    }

    public SyncContentInfo setSyncData() {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL("https://service.example/api/sync");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.write(mJsonRequest);
            writer.close();

            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String inputLine;
            while ((inputLine = reader.readLine()) != null)
                buffer.append(inputLine).append("\n");
            if (buffer.length() == 0) {
                return null;
            }
            String JsonResponse = buffer.toString();

            JSONObject response_object;
            try {
                // Keys are read in this order and the first missing one throws, leaving the rest
                // null; e.g. a reply without "profile" keeps subjects but sets neither assignments
                // nor purchases.
                response_object = new JSONObject(JsonResponse);
                success = response_object.getBoolean("success");
                reason = response_object.getString("reason");
                subjects = response_object.getString("subjects");
                profile = response_object.getString("profile");
                assignments = response_object.getString("assignments");
                purchases = response_object.getString("purchases");
                // notifications is optional: when absent it stays null without stopping the parse.
                if (response_object.has("notifications")) {
                    notifications = response_object.getJSONArray("notifications");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException ignored) {
                }
            }
        }
        // success, like the other fields, is null here when no reply was parsed.
        return new SyncContentInfo(success, assignments, profile, purchases, subjects, notifications, mSyncInfo);
    }
}
