// Stand-in for the LINE SDK's LineLoginApi: login is the host's activity "stub.signin.LINE", whose result extras id, name, token make the login.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    /** Stand-in plumbing: the login that LineApiClient answers from; null when logged out. */
    public static volatile LineLoginResult session;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("stub.signin.LINE");
    }

    /** No data is a canceled screen; data without an id is a failed login. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("Login canceled"));
        }
        String id = data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Login failed: no user id"));
        }
        session = new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(id, data.getStringExtra("name")),
                new LineCredential(new LineAccessToken(data.getStringExtra("token"))), null);
        Log.d("STUB", "LINE logged in " + id);
        return session;
    }
}
