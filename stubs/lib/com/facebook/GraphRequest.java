// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers on the main thread,
// without network, with the local identity from the system property facebook.user
// ("id,first name,last name,email").
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The bundle is stored but never read, so a fields list has no effect here, whereas the real
     * SDK returns only the fields it names.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            String user = System.getProperty("facebook.user");
            if (user != null) {
                String[] parts = user.split(",", -1);
                me.put("name", parts[1] + " " + parts[2]);
                me.put("first_name", parts[1]);
                me.put("last_name", parts[2]);
                me.put("email", parts[3]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
