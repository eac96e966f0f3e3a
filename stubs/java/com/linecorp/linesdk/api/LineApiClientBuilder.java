// Stand-in for the LINE SDK's LineApiClientBuilder: the client answers from the last login (LineLoginApi.session).
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineApiClientBuilder {

    /**
     * Both arguments are ignored here, while the SDK's builder uses them to build its client.
     */
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return new LineApiClient() {
            private <T> LineApiResponse<T> notLoggedIn() {
                return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("not logged in"));
            }

            @Override
            public LineApiResponse<LineCredential> verifyToken() {
                LineLoginResult s = LineLoginApi.session;
                return s == null ? notLoggedIn() : LineApiResponse.createAsSuccess(s.getLineCredential());
            }

            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                LineLoginResult s = LineLoginApi.session;
                return s == null ? notLoggedIn() : LineApiResponse.createAsSuccess(s.getLineCredential().getAccessToken());
            }

            @Override
            public LineApiResponse<LineProfile> getProfile() {
                LineLoginResult s = LineLoginApi.session;
                return s == null ? notLoggedIn() : LineApiResponse.createAsSuccess(s.getLineProfile());
            }

            @Override
            public LineApiResponse<?> logout() {
                // Only clears the session here; the SDK's logout revokes the token on the LINE
                // server.
                LineLoginApi.session = null;
                return LineApiResponse.createAsSuccess(null);
            }
        };
    }
}
