// Stand-in for the Firebase Auth AuthCredential (not served here): a provider and the email its token
// was issued for (null when the token is unknown).
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String email;

    AuthCredential(String provider, String email) {
        this.provider = provider;
        this.email = email;
    }
}
