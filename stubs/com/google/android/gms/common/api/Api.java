// Stand-in for the Play services Api descriptor (not served here): only the shapes the library
// internals in com.google.android.gms.auth.api name; nothing builds clients here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;
import java.util.List;

public final class Api<O> {
    /**
     * Keeps none of its arguments, while the Play services Api stores them to build its client.
     */
    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> builder, ClientKey<C> key) {
    }

    public interface Client {
    }

    public static final class ClientKey<C extends Client> {
    }

    public abstract static class AbstractClientBuilder<C extends Client, O> {
        public abstract C buildClient(Context context, Looper looper, ClientSettings settings, O options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);

        public List<String> getImpliedScopes(O options) {
            return Collections.emptyList();
        }
    }
}
