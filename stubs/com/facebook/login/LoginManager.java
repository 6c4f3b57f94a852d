// Stand-in for the Facebook LoginManager (not served here): issues access tokens in memory, remembers
// whom each belongs to, and reads the login result Intent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    /** Request code of the Facebook login screen started by LoginButton. */
    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "facebook.accessToken";
    private static final LoginManager INSTANCE = new LoginManager();
    private static final Map<String, String> ISSUED = new HashMap<>(); // access token -> email

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** No session is kept here: each login result carries its own token. */
    public void logOut() {
    }

    /**
     * The result Intent of a successful Facebook login for this email, as the login screen would
     * return it (deliver it with RESULT_OK for REQUEST_CODE).
     */
    public static Intent buildResultIntent(String email) {
        String token = "facebook-" + UUID.randomUUID();
        ISSUED.put(token, email);
        return new Intent().putExtra(EXTRA_TOKEN, token);
    }

    /** The email an access token was issued for, or null for a token not issued here. */
    public static String emailForToken(String token) {
        return ISSUED.get(token);
    }

    /** Forgets the issued tokens. */
    public static void reset() {
        ISSUED.clear();
    }

    /** Reports a login result Intent to the callback: success with a known token, else cancel or error. */
    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (token == null || !ISSUED.containsKey(token)) {
            callback.onError(new FacebookException("Facebook login returned no valid access token"));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        }
        return true;
    }
}
