// Stand-in for the Firebase Auth FacebookAuthProvider (not served here): credential from a Facebook token.
package com.google.firebase.auth;

import com.facebook.login.LoginManager;

public final class h_2 {
    private h_2() {
    }

    /** getCredential(accessToken) */
    public static d_2 a(String accessToken) {
        return new d_2("facebook.com", LoginManager.emailForToken(accessToken));
    }
}
