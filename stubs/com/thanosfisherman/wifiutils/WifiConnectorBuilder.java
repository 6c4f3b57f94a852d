// Stand-in for WifiUtils' connector builder: what start() is called on; WifiSuccessListener is the
// connection request (timeout and result listener).
package com.thanosfisherman.wifiutils;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

public interface WifiConnectorBuilder {
    void start();

    interface WifiSuccessListener {
        /** In ms */
        WifiSuccessListener setTimeout(long timeoutMillis);

        WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener listener);
    }
}
