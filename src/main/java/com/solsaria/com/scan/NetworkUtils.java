/*
 * Static helpers that read the active network, the current Wi-Fi link and the latest Wi-Fi scan
 * results and turn them into display strings or numbers. Connection state comes from
 * ConnectivityManager's active NetworkInfo, while SSID, BSSID, signal, frequency and link speed
 * come from WifiManager's connection info. getGatewayIp, getGateway, getLocalIp, getChannel and
 * isNetworkAvailable only forward to one implementation each. Every call queries the system
 * afresh, so two calls in a row can see different states.
 */
package com.solsaria.com.scan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the current connection from WifiManager and ConnectivityManager. Values that cannot be
 * read come back as "UNKNOWN", or -1 for numbers.
 */
public class NetworkUtils {

    private static WifiInfo wifiInfo(Context context) {
        // Gets the Wi-Fi service through the application context, so no Activity is tied to it.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; the callers check for that first.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        // Only TYPE_WIFI counts here, so Ethernet or a VPN as the active network is neither Wi-Fi
        // nor mobile.
        return isConnected(context) && activeNetwork(context).getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileData(Context context) {
        return isConnected(context) && activeNetwork(context).getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The SSID without its quotes.
     */
    public static String getSsid(Context context) {
        String ssid = wifiInfo(context).getSSID();
        // WifiManager.UNKNOWN_SSID is what the system returns when it withholds the SSID, for
        // example without location permission.
        if (ssid == null || ssid.isEmpty() || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "UNKNOWN";
        }
        // Removes every double quote, including any that belong to the name itself.
        return ssid.replace("\"", "");
    }

    /**
     * The SSID on Wi-Fi, otherwise the type of the active network.
     */
    public static String getNetworkName(Context context) {
        return isWifiConnected(context) ? getSsid(context) : getType(context);
    }

    public static String getBssid(Context context) {
        String bssid = wifiInfo(context).getBSSID();
        // getBSSID is null when not associated, which becomes "UNKNOWN".
        return bssid == null ? "UNKNOWN" : bssid;
    }

    /**
     * Signal level from 0 to 4.
     */
    public static int getLevel(Context context) {
        // Five buckets give levels 0 to 4, and the very low RSSI reported while disconnected gives
        // 0.
        return WifiManager.calculateSignalLevel(wifiInfo(context).getRssi(), 5);
    }

    public static int getFrequency(Context context) {
        // In MHz; frequencyToChannel turns it into a channel number.
        return wifiInfo(context).getFrequency();
    }

    public static String getSpeed(Context context) {
        // Link speed in WifiInfo.LINK_SPEED_UNITS, so 72 shows as "72 Mbps" and an unknown speed
        // of -1 as "-1 Mbps".
        return wifiInfo(context).getLinkSpeed() + " " + WifiInfo.LINK_SPEED_UNITS;
    }

    /**
     * The capabilities of the scan result with the current BSSID.
     */
    public static String getCapabilities(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When bssid is "UNKNOWN", no scan result matches and the method ends with "UNKNOWN".
        String bssid = getBssid(context);
        // Uses whatever the last scan left without starting a new one, so an empty list also gives
        // "UNKNOWN".
        for (ScanResult result : wifiManager.getScanResults()) {
            if (bssid.equalsIgnoreCase(result.BSSID)) {
                return result.capabilities;
            }
        }
        return "UNKNOWN";
    }

    public static String getType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "UNKNOWN" : info.getTypeName();
    }

    /**
     * 2.4 GHz channels 1 to 14, then the 5 GHz and 6 GHz numbering; -1 for other frequencies.
     */
    public static int frequencyToChannel(int frequency) {
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency < 2484) {
            // 2412 MHz gives (2412-2407)/5 = 1 and 2472 gives 13; integer division floors values
            // off the 5 MHz grid.
            return (frequency - 2407) / 5;
        } else if (frequency >= 5160 && frequency <= 5885) {
            // 5180 MHz gives (5180-5000)/5 = 36 and 5825 gives 165.
            return (frequency - 5000) / 5;
        } else if (frequency >= 5955 && frequency <= 7115) {
            // 6 GHz: 5955 gives (5955-5950)/5 = 1 and 7115 gives 233.
            return (frequency - 5950) / 5;
        }
        return -1;
    }

    public static int getChannel(int frequency) {
        return frequencyToChannel(frequency);
    }

    /**
     * The router's address from the DHCP lease, "0.0.0.0" when there is none.
     */
    public static String getGatewayIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // DhcpInfo.gateway is an IPv4 int in the byte order formatIpAddress expects.
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }

    public static String getGatewayIp(Context context) {
        return getGatewayIpAddress(context);
    }

    public static String getGateway(Context context) {
        return getGatewayIpAddress(context);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // If the system returns no interface list, Collections.list throws and the catch leads
            // to "". Interfaces come in system order, so with Wi-Fi and mobile both up either
            // address may be returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 adds nothing.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalIp() {
        return getLocalIpAddress();
    }
}
