// Stand-in for the Facebook SDK's GraphRequest: the me-request answers from the token's own fields.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /** Answers on the main thread with the requested fields the token knows (id, name, email); no token gives null. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (mToken != null) {
                try {
                    // With no fields parameter this answers id, name and email, where the Graph
                    // API's /me gives only id and name.
                    String fields = mParameters.getString("fields", "id,name,email");
                    // Names must match exactly after a plain comma split, so "id, name" loses
                    // name.
                    List<String> asked = Arrays.asList(fields.split(","));
                    me = new JSONObject();
                    if (asked.contains("id")) me.put("id", mToken.getUserId());
                    if (asked.contains("name") && !TextUtils.isEmpty(mToken.mName)) me.put("name", mToken.mName);
                    if (asked.contains("email") && !TextUtils.isEmpty(mToken.mEmail)) me.put("email", mToken.mEmail);
                } catch (Exception e) {
                    me = null;
                }
            }
            Log.d("STUB", "Facebook GraphRequest me: " + me);
            mCallback.onCompleted(me, new GraphResponse());
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
