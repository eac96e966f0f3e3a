// Stand-in for the LINE SDK's LineCredential.
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken mAccessToken;

    /**
     * Takes only the token; the LINE SDK's constructor also takes the granted scopes.
     */
    public LineCredential(LineAccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return mAccessToken;
    }
}
