// Stand-in for the Firebase Auth AuthResult (not served here): the signed-in user is FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
