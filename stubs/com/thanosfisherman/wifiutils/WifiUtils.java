// Stand-in for WifiUtils: scans and connects through the platform WifiManager.
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

/**
 * start() here only scans, and only after scanWifi was called. The builder returned by connectWith
 * has its own start(), which adds a WPA-PSK or open network and waits for a network state
 * broadcast naming the SSID, or for the timeout (30 s unless set). It then reports once through
 * isSuccessful.
 */
public class WifiUtils implements WifiConnectorBuilder {
    private static boolean log;

    private final Context context;
    private final WifiManager wifiManager;
    private ScanResultsListener scanListener;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public static void enableLog(boolean enabled) {
        log = enabled;
    }

    private static void log(String message) {
        if (log) {
            Log.d("WifiUtils", message);
        }
    }

    /** start() then scans and hands the results to the listener. */
    public WifiUtils scanWifi(ScanResultsListener listener) {
        scanListener = listener;
        return this;
    }

    @Override
    public void start() {
        if (scanListener == null) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            private boolean done;

            @Override
            public void onReceive(Context c, Intent intent) {
                if (done) {
                    return;
                }
                done = true;
                context.unregisterReceiver(this);
                log("scan results available");
                scanListener.onScanResults(wifiManager.getScanResults());
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            log("startScan refused: delivering the current results");
            context.unregisterReceiver(receiver);
            scanListener.onScanResults(wifiManager.getScanResults());
        }
    }

    public WifiConnectorBuilder.WifiSuccessListener connectWith(String ssid, String password) {
        return new Connection(ssid, password);
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private class Connection implements WifiConnectorBuilder, WifiConnectorBuilder.WifiSuccessListener {
        private final String ssid;
        private final String password;
        private long timeout = 30000L;
        private ConnectionSuccessListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private BroadcastReceiver receiver;
        private Runnable timeoutTask;

        Connection(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }

        @Override
        public WifiConnectorBuilder.WifiSuccessListener setTimeout(long timeoutMillis) {
            timeout = timeoutMillis;
            return this;
        }

        @Override
        public WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void start() {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            if (password == null || password.isEmpty()) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = "\"" + password + "\"";
            }
            int id = wifiManager.addNetwork(config);
            log("addNetwork " + ssid + " -> " + id);
            if (id == -1) {
                report(false);
                return;
            }
            wifiManager.enableNetwork(id, true);
            wifiManager.reconnect();
            if (connected()) {
                report(true);
                return;
            }
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (connected()) {
                        finish(true);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            timeoutTask = () -> finish(false);
            handler.postDelayed(timeoutTask, timeout);
        }

        private boolean connected() {
            WifiInfo info = wifiManager.getConnectionInfo();
            return info != null && ssid.equals(unquote(info.getSSID()));
        }

        private void finish(boolean success) {
            if (receiver == null) {
                return;
            }
            context.unregisterReceiver(receiver);
            receiver = null;
            handler.removeCallbacks(timeoutTask);
            report(success);
        }

        private void report(boolean success) {
            log("connection to " + ssid + (success ? " succeeded" : " failed"));
            if (listener != null) {
                listener.isSuccessful(success);
            }
        }
    }
}
