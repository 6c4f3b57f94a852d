/*
 * Holds the static entry points of the auth proxy API: a client key and a builder joined into the
 * public Api descriptor, plus one shared ProxyApi implementation.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.AuthProxyClient;
import com.google.android.gms.internal.auth.ProxyApiImpl;

public final class AuthProxy {
    /**
     * Created once at class load, so every use of the API sees this same key instance.
     */
    private static final Api.ClientKey<AuthProxyClient> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<AuthProxyClient, AuthProxyOptions> CLIENT_BUILDER = new AuthProxyClientBuilder();
    /**
     * This Api pairs CLIENT_BUILDER with CLIENT_KEY. The key's client type must match the type the
     * builder returns.
     */
    public static final Api<AuthProxyOptions> API = new Api<>("Auth.PROXY_API",
            AuthProxy.CLIENT_BUILDER, AuthProxy.CLIENT_KEY);
    public static final ProxyApi ProxyApi = new ProxyApiImpl();
}
