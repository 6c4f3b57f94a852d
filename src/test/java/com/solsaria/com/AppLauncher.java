/*
 * Drives the whole app under Robolectric as one scripted session with no assertions. It first
 * fakes a connected network with one matching scan result, enables location, grants both location
 * permissions and points the speed-test host preference at a SpeedTestServer started locally. It
 * then steps through the activities in order and calls show at each stop.
 */
package com.solsaria.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.speedtestserver.SpeedTestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the host's part. Starts the app under Robolectric on a fresh install with a Wi-Fi
 * connection on loopback and the stand-in speed-test server, follows Splash, Terms (accept), Home
 * and its three tabs, then a second launch; prints each screen's title and visible texts and
 * writes target/screen-*.png. The jobs are checked by the tests. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        // The scan result repeats the SSID, BSSID and frequency passed to connectWifi, so the
        // scanned list holds the same network the device is on.
        ScanResult ap = new ScanResult();
        ap.SSID = "HomeNet";
        ap.BSSID = "b8:27:eb:12:34:56";
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        ap.frequency = 2437;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(ap));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // With both permissions granted, Home skips its permission request, where a denied result
        // would finish it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SpeedTestServer server = SpeedTestServer.start();
        // Stored before any activity is built, so every screen below already reads the local
        // server's base URL under this key.
        PreferenceHelper.putString(AppConstants.speedTestHostKey, server.getBaseUrl());

        // fresh install: Splash, Terms (accept), Home on the speed-test tab
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        Activity terms = TestSupport.next(splash);
        show("terms", terms);
        // Accepting stores the choice, which is why the second launch below goes from Splash
        // straight to Home.
        terms.findViewById(R.id.bt_accept).performClick();
        Home home = (Home) TestSupport.next(terms);
        show("home", home);

        // the devices tab once its scan has listed the hosts, then the Wi-Fi tab
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        TestSupport.idle();
        ListView list = home.findViewById(R.id.listusers);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // Waits up to 60 s until the refresh spinner has stopped and the list has at least one
        // row, so the printout and screenshot show the finished scan and not an empty list.
        TestSupport.idleUntil(() -> !swipe.isRefreshing() && list.getCount() > 0, 60000);
        show("devices", home);
        nav.setSelectedItemId(R.id.navigation_notifications);
        show("wifi", home);

        // a second launch skips the terms
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash-again", again);
        show("home-again", TestSupport.next(again));
        // Stopped only after the last screen, because every show above may still be using it.
        server.stop();
    }

    /**
     * Idling the main looper for 2 s first runs posted and delayed work, such as Splash's timed
     * hand-off, before the screen is read. The decor view is then drawn into an ARGB bitmap of its
     * laid-out size. The NATIVE graphics mode produces real pixels, a decor of zero width or
     * height makes createBitmap throw, and FileOutputStream throws if the target directory is
     * missing.
     */
    private static void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getTitle());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "screen-" + name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, and a view that is not VISIBLE is skipped together with all its
     * children, so texts inside hidden tabs are not printed. Buttons are TextViews, so their
     * labels print too. For a WebView, the HTML last given to loadData is printed with each tag
     * turned into a space and whitespace runs collapsed, so "<p>Hi</p>" prints as " Hi ".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("   " + shadowOf((WebView) view).getLastLoadData().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
