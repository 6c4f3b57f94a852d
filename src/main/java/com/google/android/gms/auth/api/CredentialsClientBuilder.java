/*
 * Turns the generic builder arguments into a CredentialsClient, casting the untyped options to
 * Auth.AuthCredentialsOptions first.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.authapi.CredentialsClient;

/**
 * Extends the raw builder type, so options come in as Object and the cast in buildClient is the
 * only type check.
 */
final class CredentialsClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options must be an Auth.AuthCredentialsOptions or null; any other type throws
        // ClassCastException.
        Auth.AuthCredentialsOptions apiOptions = (Auth.AuthCredentialsOptions) options;
        // A new client per call, and null options are passed on as null.
        return new CredentialsClient(context, looper, settings, apiOptions, connectionCallbacks, connectionFailedListener);
    }
}
