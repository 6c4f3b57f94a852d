// Stand-in for WifiConnector's connection result listener.
package com.jflavio1.wificonnector.interfaces;

import android.net.wifi.SupplicantState;

public interface ConnectionResultListener {
    /** One of the ERROR_ codes of WifiConnector */
    void errorConnect(int errorCode);

    void onStateChange(SupplicantState state);

    void successfulConnect(String bssid);
}
