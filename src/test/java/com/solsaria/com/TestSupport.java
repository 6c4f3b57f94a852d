/*
 * Static helpers that every Robolectric test here calls. freshInstall drops the process-wide state
 * that static fields keep between tests, so each test starts like a new install. connectWifi makes
 * the shadowed WifiManager and ConnectivityManager report one connected Wi-Fi network. idle and
 * idleUntil drive the main looper. pull and next act as a finger pull and as the system launching
 * an activity. Tests call freshInstall first in set-up, then connectWifi, then build their
 * activities.
 */
package com.solsaria.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.LoginManager;
import com.google.ads.consent.ConsentForm;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.solsaria.com.utils.PreferenceHelper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Test set-up shared by the tests: clears the process-wide state the app and the stand-ins keep
 * between tests, describes the Wi-Fi connection Robolectric reports, and waits for the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A fresh install: PreferenceHelper, sign-in and cloud state from earlier tests are dropped. */
    public static void freshInstall() throws Exception {
        // Clearing the static field drops the instance an earlier test left, so init below binds
        // PreferenceHelper to this test's application.
        Field preferences = PreferenceHelper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        // nothing listens on port 1: no test reaches the public speed-test servers
        PreferenceHelper.putString(AppConstants.speedTestHostKey, "http://127.0.0.1:1");
        // These resets drop the users, stored data and sign-in state that earlier tests left in
        // static fields.
        FirebaseAuth.reset();
        com.google.firebase.database.FirebaseDatabase.reset();
        GoogleSignIn.reset();
        LoginManager.reset();
        ConsentForm.closeWith(null);
    }

    /** A Wi-Fi connection as the platform reports it; addresses as dotted strings. */
    public static void connectWifi(String ssid, String bssid, String ip, String gateway, int frequency) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The platform reports an SSID wrapped in double quotes, so callers pass the bare name and
        // the quotes are added here.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        // Signal level (-55) and link speed (144) are fixed values that no test varies.
        shadowOf(info).setRssi(-55);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds IPv4 addresses as ints with the first octet in the lowest byte, unlike
        // InetAddress's byte order.
        dhcp.gateway = littleEndian(gateway);
        dhcp.ipAddress = littleEndian(ip);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        // An empty scan list, so code that reads the scan results gets a list with no entries.
        shadowOf(wifiManager).setScanResults(new ArrayList<>());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as the active, connected network. Tests that need no connection set this
        // back to null afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static int littleEndian(String address) throws Exception {
        byte[] b = InetAddress.getByName(address).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** Leaves Home's Wi-Fi tab, which cancels its chain of WifiScanTask runs on the shared AsyncTask executor. */
    public static void leaveWifiTab(Activity home) {
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        // Runs the pending navigation and fragment transaction before returning.
        idle();
    }

    public static void idle() {
        // Runs every task due at the current looper time without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is in wall-clock time because the awaited work runs on background threads.
        // Each round moves the looper clock forward 50 ms so that delayed posts fire, then sleeps
        // 50 ms of real time. It returns false at the deadline, and callers assert on that result.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A pull past the threshold: the layout starts its spinner and calls the app's listener. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) shows the spinner but does not notify the listener, so the listener
        // is read from its private field and called directly, as a real pull past the threshold
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Starts the activity the given one started, as the system would. */
    public static Activity next(Activity from) throws Exception {
        // Consumes the intent that the given activity recorded. setup() then runs create, start
        // and resume on the named class with that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(target, intent).setup().get();
    }
}
