// Stand-in for Google Sign-In's GoogleSignIn: reads the account from the result Intent's extras id, name, email, token.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** The signed-in account, until sign-out. */
    static GoogleSignInAccount sAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }

    /** No data is a canceled screen (12501); data without an id is a failed sign-in (12500). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(new Status(12501, "Sign-in canceled")));
        }
        String id = data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return new Task<>(null, new ApiException(new Status(12500, "Sign-in failed: no account id")));
        }
        sAccount = new GoogleSignInAccount(id, data.getStringExtra("name"), data.getStringExtra("email"), data.getStringExtra("token"));
        Log.d("STUB", "GoogleSignIn signed in " + id);
        return new Task<>(sAccount, null);
    }
}
