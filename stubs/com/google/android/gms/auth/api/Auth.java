// Stand-in for the auth API holder (Play services, not served here): only its options type.
package com.google.android.gms.auth.api;

public final class Auth {
    public static class AuthCredentialsOptions {
    }
}
