// Stand-in for the auth API client (Play services, not served here): an empty client.
package d.b.b.b.d.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class e_2 implements Api.Client {
    public e_2(Context context, Looper looper, ClientSettings settings, d.b.b.b.a.a.a_2.a_3 options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }
}
