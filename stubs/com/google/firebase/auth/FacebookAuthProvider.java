// Stand-in for the Firebase Auth FacebookAuthProvider (not served here): credential from a Facebook token.
package com.google.firebase.auth;

import com.facebook.login.LoginManager;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", LoginManager.emailForToken(accessToken));
    }
}
