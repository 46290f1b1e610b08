/*
 * Builds the JSON body for a free-topic request. It reads the token from the app-private file
 * "token" and adds the skip flag, and adds the topic id only when not skipping.
 */
package mobi.velvario.sendtoserver;

import android.content.Context;

import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTopicPost {
    private String token = "";
    private String file = "token";

    public JSONObject createJSONObject(Context context, int topic_id, Boolean skip) {
        JSONObject post_dict = new JSONObject();

        try {
            FileInputStream fin = context.openFileInput(file);
            int c;
            // Each byte read is turned into one char, so the file content is taken as single-byte
            // characters.
            while ((c = fin.read()) != -1) {
                token = token + Character.toString((char) c);
            }
            fin.close();
        } catch (Exception e) {
        }

        try {
            // With skip true, topicId is omitted, so the body holds only the token and "skip":
            // true.
            if (!skip) {
                post_dict.put("token", token);
                post_dict.put("topicId", topic_id);
                post_dict.put("skip", skip);
            } else {
                post_dict.put("token", token);
                post_dict.put("skip", skip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (post_dict.length() <= 0) {
            post_dict = null;
        }

        return post_dict;
    }
}
