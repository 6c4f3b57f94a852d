// Stand-in for the auth proxy API interface (Play services, not served here): no members are called.
package com.google.android.gms.auth.api.proxy;

public interface ProxyApi {
}
