// Stand-in for Google Sign-In (not served here): issues id tokens in memory and remembers whom each belongs to.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class GoogleSignIn {
    private static final String EXTRA_EMAIL = "googleSignIn.email";
    private static final String EXTRA_ID_TOKEN = "googleSignIn.idToken";
    private static final Map<String, String> ISSUED = new HashMap<>(); // id token -> email
    private static GoogleSignInAccount last;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /**
     * The result Intent of a successful Google sign-in for this email, as the sign-in screen would
     * return it (deliver it with RESULT_OK for request 9001).
     */
    public static Intent buildResultIntent(String email) {
        String token = "google-id-" + UUID.randomUUID();
        ISSUED.put(token, email);
        return new Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ID_TOKEN, token);
    }

    /** The email an id token was issued for, or null for a token not issued here. */
    public static String emailForToken(String idToken) {
        return ISSUED.get(idToken);
    }

    /** Forgets the issued tokens and the last signed-in account. */
    public static void reset() {
        ISSUED.clear();
        last = null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (email == null || token == null) {
            return Task.forFailure(new ApiException("Google sign-in was cancelled or returned no account"));
        }
        // Unlike a real account id, this one comes from the email, lower-cased and masked
        // non-negative.
        String id = String.valueOf(email.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffffL);
        last = new GoogleSignInAccount(id, email, token);
        return Task.forResult(last);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Held only in a static field, so unlike Google Sign-In, which stores the account, it is
        // lost when the process ends.
        return last;
    }
}
