// Stand-in for Google Sign-In's GoogleSignInAccount, filled from the sign-in screen's result extras.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mId, mDisplayName, mEmail, mIdToken;

    GoogleSignInAccount(String id, String displayName, String email, String idToken) {
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Returned whether or not requestIdToken was set; Google Sign-In gives null without it.
     */
    public String getIdToken() {
        return mIdToken;
    }
}
