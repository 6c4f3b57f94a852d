/*
 * Declares a one-method Binder interface that sends a Bundle and gets a Bundle back, together with
 * the Stub that turns an IBinder into an object callers can use. A caller passes the binder it got
 * when binding to the service to Stub.asInterface, then calls getInstallReferrer on the result.
 * Across processes that call goes through Proxy, which writes the descriptor token and a flagged
 * Bundle into a Parcel, runs transaction 1 and reads the flagged reply back.
 */
package com.google.android.finsky.externalreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the install referrer service. The descriptor string must match on both the
 * calling and the serving side.
 */
public interface IGetInstallReferrerService extends IInterface {
    /**
     * Through Proxy this blocks the calling thread for the whole remote call, and a failed
     * transaction surfaces as RemoteException.
     */
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IGetInstallReferrerService {
        // Returns the local implementation if there is one, otherwise a proxy to the remote service
        public static IGetInstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder returns the local object, so no parceling happens.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // The instanceof test also turns away a local object of another type registered under
            // the same descriptor, so such a binder falls through to a Proxy.
            if (localInterface != null && localInterface instanceof IGetInstallReferrerService) {
                return (IGetInstallReferrerService) localInterface;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IGetInstallReferrerService {
            /**
             * Every transaction goes to this binder, and asBinder hands back this same object.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                    // A 1 or 0 flag is written before the bundle so the other side knows whether
                    // one follows. The reply uses the same flag convention when it is read below.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Transaction code 1 with flags 0 is a synchronous call that blocks until the
                    // reply arrives.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote, before the result is read.
                    reply.readException();
                    // A 0 flag in the reply gives null; otherwise the Bundle is rebuilt from the
                    // rest of the reply parcel.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels are recycled even when transact or the read throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
