// Stand-in for the Firebase Auth GoogleAuthProvider (not served here): credential from a Google id token.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored, so a call with only an access token fails at sign-in,
        // unlike Firebase Auth.
        return new AuthCredential("google.com", GoogleSignIn.emailForToken(idToken));
    }
}
