/*
 * Copies the user id and display name out of a LINE profile, together with the given access token,
 * into a holder read back through getters. The LineLoginResult constructor reads that result's
 * profile and delegates to the other constructor.
 */
package com.ixtano.tsdk.osdk.model;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginResult;

/**
 * The LINE account sent to the server as JSON in third_ext.
 */
public class LineModel {
    private String userId;
    private String displayName;
    private String accessToken;

    public LineModel(LineProfile profile, String accessToken) {
        this.userId = profile.getUserId();
        this.displayName = profile.getDisplayName();
        this.accessToken = accessToken;
    }

    public LineModel(LineLoginResult result, String accessToken) {
        // The profile is read at once by the other constructor, so a result without a profile
        // fails here.
        this(result.getLineProfile(), accessToken);
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
