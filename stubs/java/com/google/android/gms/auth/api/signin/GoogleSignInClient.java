// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen is the host's activity "stub.signin.GOOGLE".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("stub.signin.GOOGLE");
    }

    public Task<Void> signOut() {
        GoogleSignIn.sAccount = null;
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.sAccount = null;
        return new Task<>(null, null);
    }
}
