// Stand-in for the auth proxy API client (Play services, not served here): an empty client.
package d.b.b.b.d.c;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class b_2 implements Api.Client {
    public b_2(Context context, Looper looper, ClientSettings settings, d.b.b.b.a.a.c_2 options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }
}
