// Stand-in for the Google Sign-In API client (not served here): an empty client for the library internals.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class SignInClient implements Api.Client {
    public SignInClient(Context context, Looper looper, ClientSettings settings, GoogleSignInOptions options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }
}
