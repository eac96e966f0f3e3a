// Stand-in for the Facebook SDK's AccessToken; it also carries the user's name and email for the Graph me-request.
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    /**
     * The token is held only in memory, so it is lost when the process ends; the Facebook SDK
     * keeps the current token cached across launches.
     */
    private static AccessToken sCurrent;

    private final String mToken, mUserId;
    final String mName, mEmail;
    private final Set<String> mPermissions;
    private final Date mLastRefresh = new Date();
    /**
     * Expiry is fixed at 60 days after this object is made, and data access at 90, not taken from
     * the login response.
     */
    private final Date mExpires = new Date(mLastRefresh.getTime() + 60L * 24 * 3600 * 1000);
    private final Date mDataAccessExpirationTime = new Date(mLastRefresh.getTime() + 90L * 24 * 3600 * 1000);

    public AccessToken(String token, String userId, String name, String email, Set<String> permissions) {
        mToken = token;
        mUserId = userId;
        mName = name;
        mEmail = email;
        mPermissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    public String getToken() {
        return mToken;
    }

    /** No Facebook app id is configured for the stand-in. */
    public String getApplicationId() {
        return null;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getGraphDomain() {
        return "facebook";
    }

    public Date getExpires() {
        return mExpires;
    }

    public Date getLastRefresh() {
        return mLastRefresh;
    }

    public Date getDataAccessExpirationTime() {
        return mDataAccessExpirationTime;
    }

    public AccessTokenSource getSource() {
        return AccessTokenSource.FACEBOOK_APPLICATION_WEB;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }

    public Set<String> getExpiredPermissions() {
        return Collections.emptySet();
    }
}
