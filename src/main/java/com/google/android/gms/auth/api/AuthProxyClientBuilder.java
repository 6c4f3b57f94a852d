/*
 * Supplies the factory that the Api declared in AuthProxy uses to create an AuthProxyClient,
 * passing the caller's options and connection callbacks straight through.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.AuthProxyClient;

// Builds the client of the proxy API
final class AuthProxyClientBuilder extends Api.AbstractClientBuilder {
    /**
     * Uses the raw AbstractClientBuilder type, so the options arrive as Object and the cast below
     * is the only type check.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options must be an AuthProxyOptions or null; any other type throws ClassCastException.
        AuthProxyOptions proxyOptions = (AuthProxyOptions) options;
        // Each call builds a new client, handing on the context, looper, settings, cast options
        // and both listeners unchanged.
        return new AuthProxyClient(context, looper, settings, proxyOptions, connectionCallbacks, connectionFailedListener);
    }
}
