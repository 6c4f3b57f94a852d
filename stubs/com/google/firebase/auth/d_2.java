// Stand-in for the Firebase Auth AuthCredential (not served here): a provider and the email its token
// was issued for (null when the token is unknown).
package com.google.firebase.auth;

public class d_2 {
    final String provider;
    final String email;

    d_2(String provider, String email) {
        this.provider = provider;
        this.email = email;
    }
}
