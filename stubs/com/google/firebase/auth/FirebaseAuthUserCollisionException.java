// Stand-in for FirebaseAuthUserCollisionException (not served here): the email already has an account.
package com.google.firebase.auth;

/**
 * Extends Exception directly here; in Firebase Auth it is a FirebaseAuthException with an error
 * code.
 */
public class FirebaseAuthUserCollisionException extends Exception {
    FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
