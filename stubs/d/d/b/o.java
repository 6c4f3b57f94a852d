// Stand-in for WifiUtils' connector builder (d.d.b.o): what start() is called on; o.a_2 is the
// connection request (timeout and result listener).
package d.d.b;

import d.d.b.q.e_2;

public interface o {
    void start();

    interface a_2 {
        /** setTimeout, in ms */
        a_2 a(long timeoutMillis);

        /** onConnectionResult */
        o a(e_2 listener);
    }
}
