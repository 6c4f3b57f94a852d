// Stand-in for WifiUtils' connection success listener.
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void isSuccessful(boolean isSuccess);
}
