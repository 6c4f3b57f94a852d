package d.b.b.a.a;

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
public interface a_2 extends IInterface {
    Bundle m(Bundle bundle) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {
        // Returns the local implementation if there is one, otherwise a proxy to the remote service
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder returns the local object, so no parceling happens.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (localInterface != null && localInterface instanceof a_2) {
                return (a_2) localInterface;
            }
            return new a_4(binder);
        }

        private static class a_4 implements a_2 {
            private IBinder c;

            a_4(IBinder binder) {
                this.c = binder;
            }

            @Override
            public IBinder asBinder() {
                return c;
            }

            @Override
            public Bundle m(Bundle bundle) throws RemoteException {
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
                    c.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote, before the result is read.
                    reply.readException();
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
