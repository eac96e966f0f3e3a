// Stand-in for the LINE SDK's LineAuthenticationParams.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {

    private final List<Scope> mScopes;

    private LineAuthenticationParams(List<Scope> scopes) {
        mScopes = scopes;
    }

    @Override
    public String toString() {
        return "scopes=" + mScopes;
    }

    public enum BotPrompt {
        normal
    }

    public static class Builder {

        private List<Scope> mScopes;

        public Builder scopes(List<Scope> scopes) {
            mScopes = scopes;
            return this;
        }

        public Builder botPrompt(BotPrompt botPrompt) {
            // The bot prompt is ignored here; the SDK's builder keeps it for login.
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(mScopes);
        }
    }
}
