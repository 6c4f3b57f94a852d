package d.b.b.b.a.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class f_2 extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options must be an a_2.a_3 or null; any other type throws ClassCastException.
        a_2.a_3 apiOptions = (a_2.a_3) options;
        return new d.b.b.b.d.b.e_2(context, looper, settings, apiOptions, connectionCallbacks, connectionFailedListener);
    }
}
