// Stand-in for WifiConnector: connects through the platform WifiManager (WEP, WPA or
// open, chosen from the security type, e.g. a ScanResult capabilities string) and reports the
// supplicant states and the result.
package com.jflavio1.wificonnector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.jflavio1.wificonnector.interfaces.ConnectionResultListener;

/**
 * Adds a network configuration, enables it and then waits for a network state broadcast naming the
 * same SSID. It reports success, or ERROR_TIMEOUT after a fixed 30 s. stop() lets only the first
 * of those two results through, and supplicant states are forwarded as they arrive.
 */
public class WifiConnector {
    public static final int ERROR_ADD_NETWORK = 1;
    public static final int ERROR_TIMEOUT = 2;
    private static final long TIMEOUT = 30000L;

    private final Context context;
    private final WifiManager wifiManager;
    private final String ssid;
    private final String bssid;
    private final String securityType;
    private final String password;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private Runnable timeoutTask;

    public WifiConnector(Context context, String ssid, String bssid, String securityType, String password) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.ssid = ssid;
        this.bssid = bssid;
        this.securityType = securityType == null ? "" : securityType.toUpperCase();
        this.password = password == null ? "" : password;
    }

    public WifiConnector enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        return this;
    }

    public void connectToWifi(ConnectionResultListener listener) {
        int id = wifiManager.addNetwork(buildConfig());
        if (id == -1) {
            listener.errorConnect(ERROR_ADD_NETWORK);
            return;
        }
        wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
        if (connected()) {
            listener.successfulConnect(bssid);
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (state != null) {
                        listener.onStateChange(state);
                    }
                } else if (connected() && stop()) {
                    listener.successfulConnect(bssid);
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        timeoutTask = () -> {
            if (stop()) {
                listener.errorConnect(ERROR_TIMEOUT);
            }
        };
        handler.postDelayed(timeoutTask, TIMEOUT);
    }

    private WifiConfiguration buildConfig() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (securityType.contains("WEP")) {
            // A WEP key of 10, 26 or 58 hex digits is given as is, any other key quoted.
            boolean hex = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}");
            config.wepKeys[0] = hex ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        } else if (password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }

    private boolean connected() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String current = info == null ? null : info.getSSID();
        return current != null && current.replace("\"", "").equals(ssid);
    }

    /** Unregisters and cancels the timeout; false when that was already done. */
    private boolean stop() {
        if (receiver == null) {
            return false;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
        handler.removeCallbacks(timeoutTask);
        return true;
    }
}
