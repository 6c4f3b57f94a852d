// Stand-in for the Google Sign-In client (not served here): gives the sign-in Intent to start for a result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    /** The Google sign-in screen; no such activity exists here, the result comes from GoogleSignIn.buildResultIntent. */
    public Intent getSignInIntent() {
        return new Intent().setClassName(activity, "com.google.android.gms.auth.api.signin.SignInScreen");
    }
}
