// Stand-in for the LINE SDK's LineProfile.
package com.linecorp.linesdk;

public class LineProfile {

    private final String mUserId, mDisplayName;

    /**
     * Has no picture URL or status message, which the LINE SDK's profile also carries.
     */
    public LineProfile(String userId, String displayName) {
        mUserId = userId;
        mDisplayName = displayName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
