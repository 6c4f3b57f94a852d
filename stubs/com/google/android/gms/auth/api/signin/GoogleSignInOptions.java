// Stand-in for Google Sign-In options (not served here): the requested scopes.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Arrays.asList("openid", "profile"));

    private final List<String> scopes;

    private GoogleSignInOptions(List<String> scopes) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    /** The requested scopes. */
    public List<String> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private final List<String> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestEmail() {
            if (!scopes.contains("email")) {
                scopes.add("email");
            }
            return this;
        }

        /** Accounts always carry an id token here, so the client id is not kept. */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
