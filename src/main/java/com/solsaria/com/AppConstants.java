/*
 * Holds mutable static strings shared across the app: the Wi-Fi QR field separator, plus the
 * speed-test host and document paths.
 */
package com.solsaria.com;

public class AppConstants {

    // Field separator of the Wi-Fi QR string. String.split reads it as a regex, so it holds no
    // regex metacharacters.
    public static String eapPrefix = "#&#";

    // Speed test: base address of the client position and server list documents. A run can
    // override it with PreferenceHelper.putString(speedTestHostKey, "http://127.0.0.1:port").
    public static String speedTestHost = "https://www.speedtest.net";
    /**
     * ServerFetcher reads the stored value under this key in place of speedTestHost.
     */
    public static String speedTestHostKey = "SPEEDTEST_HOST";
    /**
     * Each path starts with '/', which is why ServerFetcher strips a trailing slash from the host.
     */
    public static String clientConfigPath = "/speedtest-config.php";
    public static String serverListPath = "/speedtest-servers-static.php";
}
