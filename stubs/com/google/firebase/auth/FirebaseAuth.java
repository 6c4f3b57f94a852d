// Stand-in for Firebase Auth (not served here): users kept in memory for the life of the process.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, Account> USERS = new HashMap<>(); // lower-case email -> account
    private static FirebaseUser current;

    private static final class Account {
        final FirebaseUser user;
        final String provider;

        Account(FirebaseUser user, String provider) {
            this.user = user;
            this.provider = provider;
        }
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Forgets every user and signs out. */
    public static void reset() {
        USERS.clear();
        current = null;
    }

    public FirebaseUser getCurrentUser() {
        return current;
    }

    public void signOut() {
        current = null;
    }

    /** Creates the user on first sign-in with that provider. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.email == null) {
            // Firebase Auth fails here with FirebaseAuthInvalidCredentialsException; this stub
            // gives a plain Exception.
            return Task.forFailure(new Exception("The supplied auth credential is malformed or has expired."));
        }
        Account account = USERS.get(key(credential.email));
        if (account == null) {
            account = add(credential.email, credential.provider);
        } else if (!account.provider.equals(credential.provider)) {
            return Task.forFailure(new FirebaseAuthUserCollisionException("An account already exists with the same email address but different sign-in credentials."));
        }
        current = account.user;
        return Task.forResult(new AuthResult());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        // A missing user gives a plain Exception here, where Firebase Auth gives
        // FirebaseAuthInvalidUserException.
        if (email == null || !USERS.containsKey(key(email))) {
            return Task.forFailure(new Exception("There is no user record corresponding to this email address."));
        }
        return Task.forResult(null);
    }

    /** The new user is signed in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // A bad email and a weak password give plain Exceptions here; Firebase Auth raises
            // FirebaseAuthInvalidCredentialsException and FirebaseAuthWeakPasswordException.
            return Task.forFailure(new Exception("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            return Task.forFailure(new Exception("The given password is invalid. Password should be at least 6 characters."));
        }
        if (USERS.containsKey(key(email))) {
            return Task.forFailure(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        current = add(email, "password").user;
        return Task.forResult(new AuthResult());
    }

    private static Account add(String email, String provider) {
        Account account = new Account(new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email), provider);
        USERS.put(key(email), account);
        return account;
    }

    private static String key(String email) {
        return email.toLowerCase(Locale.ROOT);
    }
}
