package d.b.b.b.a.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

// Builds the client of the proxy API
final class e_2 extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options must be a c_2 or null; any other type throws ClassCastException.
        c_2 proxyOptions = (c_2) options;
        return new d.b.b.b.d.c.b_2(context, looper, settings, proxyOptions, connectionCallbacks, connectionFailedListener);
    }
}
