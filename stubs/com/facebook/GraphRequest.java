package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request (the Graph API is not rebuilt here): the "me"
 * request answers the asked fields of the account that the access token belongs to.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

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

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Builds the answer on the main looper from the token, with no network call, unlike the
        // SDK, which queries the Graph API. Only the id, name and picture fields can appear.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                JSONObject account = new JSONObject()
                        .put("id", accessToken.getUserId())
                        .put("name", accessToken.getName())
                        .put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", "https://graph.facebook.com/" + accessToken.getUserId() + "/picture")));
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    String key = field.split("[.(]")[0];
                    if (account.has(key)) {
                        me.put(key, account.get(key));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            // The response is always empty, with no error, unlike the SDK's.
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
