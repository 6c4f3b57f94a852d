// Stand-in for the Firebase Auth AuthResult (not served here): the signed-in user is FirebaseAuth.a().
package com.google.firebase.auth;

public class e_2 {
    e_2() {
    }
}
