// Stand-in for the Play services GoogleApiClient (not served here): only its two callback types.
package com.google.android.gms.common.api;

/**
 * Both callback interfaces are empty here, while in Play services ConnectionCallbacks declares
 * onConnected and onConnectionSuspended and OnConnectionFailedListener declares
 * onConnectionFailed.
 */
public abstract class GoogleApiClient {
    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
