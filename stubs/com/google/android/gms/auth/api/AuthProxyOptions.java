// Stand-in for the auth proxy options (Play services, not served here): carries nothing.
package com.google.android.gms.auth.api;

public final class AuthProxyOptions {
}
