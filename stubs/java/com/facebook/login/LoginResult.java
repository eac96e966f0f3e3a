// Stand-in for the Facebook SDK's LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

public class LoginResult {

    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return mAccessToken.getPermissions();
    }

    /**
     * Always empty here; the SDK reports the permissions the user declined.
     */
    public Set<String> getRecentlyDeniedPermissions() {
        return Collections.emptySet();
    }
}
