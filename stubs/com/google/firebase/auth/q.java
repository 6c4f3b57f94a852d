// Stand-in for FirebaseAuthUserCollisionException (not served here): the email already has an account.
package com.google.firebase.auth;

public class q extends Exception {
    q(String message) {
        super(message);
    }
}
