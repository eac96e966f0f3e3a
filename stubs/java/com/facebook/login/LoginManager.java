// Stand-in for the Facebook SDK's LoginManager: login is the host's activity "stub.signin.FACEBOOK" (request code 64206), whose result extras id, name, email, token make the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 64206;
    private static LoginManager sInstance;

    private CallbackManager mCallbackManager;
    private FacebookCallback<LoginResult> mCallback;
    private Set<String> mPermissions = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        mPermissions = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent("stub.signin.FACEBOOK"), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Stand-in plumbing for CallbackManager: a canceled result cancels, a result without an id fails. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        // Other request codes, a CallbackManager other than the registered one, or no callback yet
        // leave the result unhandled.
        if (requestCode != LOGIN_REQUEST_CODE || callbackManager != mCallbackManager || mCallback == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            mCallback.onCancel();
        } else if (data == null || TextUtils.isEmpty(data.getStringExtra("id"))) {
            mCallback.onError(new FacebookException("Login failed: no user id"));
        } else {
            // Every permission asked for counts as granted; the SDK instead takes granted
            // permissions from the login result.
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"),
                    data.getStringExtra("name"), data.getStringExtra("email"), mPermissions);
            AccessToken.setCurrentAccessToken(token);
            Log.d("STUB", "Facebook logged in " + token.getUserId());
            mCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
