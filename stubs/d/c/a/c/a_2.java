// Stand-in for WifiConnector's connection result listener (d.c.a.c.a_2).
package d.c.a.c;

import android.net.wifi.SupplicantState;

public interface a_2 {
    /** errorConnect: one of the ERROR_ codes of d.c.a.b_2 */
    void a(int errorCode);

    /** onStateChange */
    void a(SupplicantState state);

    /** successfulConnect */
    void a(String bssid);
}
