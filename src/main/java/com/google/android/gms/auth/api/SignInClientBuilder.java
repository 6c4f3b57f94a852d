/*
 * Builds the sign-in client and reports which scopes a given set of options implies. Both methods
 * take the options as Object and cast them to GoogleSignInOptions, so the same options object must
 * suit both.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;
import java.util.List;

// Builds the sign-in client from GoogleSignInOptions
final class SignInClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options must be GoogleSignInOptions or null; any other type throws
        // ClassCastException.
        GoogleSignInOptions signInOptions = (GoogleSignInOptions) options;
        // A new SignInClient per call, with the options and listeners handed on unchanged.
        return new SignInClient(context, looper, settings, signInOptions, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final List getImpliedScopes(Object options) {
        // Same cast as in buildClient, so any other options type throws ClassCastException here as
        // well.
        GoogleSignInOptions signInOptions = (GoogleSignInOptions) options;
        if (signInOptions == null) {
            // Null options imply no scopes, giving an immutable empty list.
            return Collections.emptyList();
        }
        // Non-null options give their scopes exactly as GoogleSignInOptions returns them.
        return signInOptions.getScopes();
    }
}
