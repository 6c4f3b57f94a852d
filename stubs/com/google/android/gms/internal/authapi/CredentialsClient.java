// Stand-in for the auth API client (Play services, not served here): an empty client.
package com.google.android.gms.internal.authapi;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class CredentialsClient implements Api.Client {
    public CredentialsClient(Context context, Looper looper, ClientSettings settings, Auth.AuthCredentialsOptions options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }
}
