// Stand-in for the Facebook Android SDK's GraphRequest: only the "me" request, answered from the
// stand-in user of LoginManager (no network). The "fields" parameter picks the top-level fields
// returned, as Graph does; the callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        JSONObject profile = LoginManager.getStandInProfile(accessToken);
        if (profile == null) {
            return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token."));
        }
        String fields = parameters != null ? parameters.getString("fields") : null;
        if (fields == null) {
            return new GraphResponse(profile, null);
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("id", profile.get("id"));
            for (String field : fields.split(",")) {
                // "picture.width(512).height(512)" asks for "picture"
                String name = field.trim().split("[.{]")[0];
                if (profile.has(name)) {
                    answer.put(name, profile.get(name));
                }
            }
            return new GraphResponse(answer, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
