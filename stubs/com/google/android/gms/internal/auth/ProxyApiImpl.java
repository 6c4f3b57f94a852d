// Stand-in for the auth proxy API implementation (Play services, not served here): empty.
package com.google.android.gms.internal.auth;

import com.google.android.gms.auth.api.proxy.ProxyApi;

public final class ProxyApiImpl implements ProxyApi {
}
