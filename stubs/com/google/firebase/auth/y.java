// Stand-in for the Firebase Auth GoogleAuthProvider (not served here): credential from a Google id token.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public final class y {
    private y() {
    }

    /** getCredential(idToken, accessToken) */
    public static d_2 a(String idToken, String accessToken) {
        return new d_2("google.com", GoogleSignIn.emailForToken(idToken));
    }
}
