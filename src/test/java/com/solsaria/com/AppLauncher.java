package com.solsaria.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsaria.com.data.model.item_test;
import com.solsaria.com.data.objects.hostbean;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.ui.register.RegisterActivity;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.speedtestserver.SpeedTestServer;

import nl.qbusict.cupboard.CupboardFactory;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the host's part. Starts the app under Robolectric on a fresh install with a Wi-Fi
 * connection on loopback and the stand-in speed-test server, follows Splash, Terms (accept) and
 * Home through its tabs, menu and accounts as a user would, prints each screen's title and visible
 * texts and writes target/screen-*.png. Run with: mvn test -Dtest=AppLauncher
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
        ScanResult ap = new ScanResult();
        ap.SSID = "HomeNet";
        ap.BSSID = "b8:27:eb:12:34:56";
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        ap.frequency = 2437;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(ap));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpeedTestServer server = SpeedTestServer.start();
        PreferenceHelper.putString(AppConstants.speedTestHostKey, server.getBaseUrl());
        PreferenceHelper.putString("LATITUDE", "40.4168");
        PreferenceHelper.putString("LONGITUDE", "-3.7038");

        // fresh install: Splash, Terms (accept), Home on the speed-test tab
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        Activity terms = TestSupport.next(splash);
        show("terms", terms);
        terms.findViewById(R.id.bt_accept).performClick();
        Home home = (Home) TestSupport.next(terms);
        show("home", home);
        BottomNavigationView nav = home.findViewById(R.id.nav_view);

        // the speed test against the stand-in server, then its history
        home.findViewById(R.id.bt_play).performClick();
        SQLiteDatabase db = new CupboardDbHelper(home).getWritableDatabase();
        TestSupport.idleUntil(() -> CupboardFactory.cupboard().withDatabase(db).query(item_test.class).get() != null, 40000);
        show("speedtest", home);
        home.findViewById(R.id.bt_history).performClick();
        show("history", TestSupport.next(home));

        // devices: the scan, then one host marked known and named
        nav.setSelectedItemId(R.id.navigation_dashboard);
        TestSupport.idle();
        ListView list = home.findViewById(R.id.listusers);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        TestSupport.idleUntil(() -> !swipe.isRefreshing() && list.getCount() > 0, 60000);
        show("devices", home);
        int row = "127.0.0.2".equals(((hostbean) list.getItemAtPosition(0)).getIp()) ? 1 : 0;
        for (int button : new int[]{R.id.bt_mark_known, R.id.bt_set_name}) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        }
        TestSupport.idle();
        DialogFragment setName = (DialogFragment) tabs(home).findFragmentByTag("setname");
        ((EditText) setName.getDialog().findViewById(R.id.input_name)).setText("Printer");
        setName.getDialog().findViewById(R.id.bt_ok).performClick();

        // Wi-Fi: the current connection, then each item of the FAB menu
        nav.setSelectedItemId(R.id.navigation_notifications);
        show("wifi", home);
        ViewGroup fab = (ViewGroup) ((ViewGroup) home.findViewById(R.id.fab_l)).getChildAt(0);
        for (int i = 0; i < fab.getChildCount() - 1; i++) {
            fab.getChildAt(fab.getChildCount() - 1).performClick();
            fab.getChildAt(i).performClick();
            TestSupport.idle();
            Intent next = shadowOf(home).getNextStartedActivity();
            System.out.println("   FAB " + ((TextView) fab.getChildAt(i)).getText() + " -> "
                    + (next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent() + " " + next.getData()));
        }
        show("more-networks", Robolectric.buildActivity(MoreNetworks.class).setup().get());

        // devices reopened: read back from the cache with the name kept; on this third visit it asks for a rating
        nav.setSelectedItemId(R.id.navigation_dashboard);
        show("devices-again", home);
        nav.setSelectedItemId(R.id.navigation_home);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        TestSupport.idle();
        printTexts(((DialogFragment) tabs(home).findFragmentByTag("rate")).getDialog().getWindow().getDecorView());

        // menu: About
        ((Toolbar) home.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.menu_about, 0);
        TestSupport.idle();
        DialogFragment about = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("YourDialog");
        printTexts(about.getDialog().getWindow().getDecorView());
        about.getDialog().findViewById(R.id.bt_ok).performClick();

        // accounts: Google sign-in, share the current Wi-Fi with the saved location, profile, log out
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        Activity login = TestSupport.next(home);
        login.findViewById(R.id.sign_in_button).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignIn.buildResultIntent("ann@example.com"));
        show("login-google", login);
        printDialog();
        nav.setSelectedItemId(R.id.navigation_notifications);
        TestSupport.idle();
        home.findViewById(R.id.ap).performClick();
        TestSupport.idle();
        Dialog share = ShadowDialog.getLatestDialog();
        ((TextView) share.findViewById(R.id.wilink_wifi_pass)).setText("pw-home");
        printTexts(share.getWindow().getDecorView());
        share.findViewById(R.id.wilink_bt_share).performClick();
        TestSupport.idle();
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        show("profile", TestSupport.next(home));
        shadowOf(home).clickMenuItem(R.id.menu_logout);

        // Facebook sign-in, then a new account by e-mail
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        login = TestSupport.next(home);
        login.findViewById(R.id.sign_in_face).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                LoginManager.buildResultIntent("bob@example.com"));
        show("login-facebook", login);
        printDialog();
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.email)).setText("carol@example.com");
        ((EditText) register.findViewById(R.id.password)).setText("secret123");
        ((EditText) register.findViewById(R.id.repassword)).setText("secret123");
        register.findViewById(R.id.register).performClick();
        show("register", register);
        printDialog();

        // a second launch skips the terms
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash-again", again);
        show("home-again", TestSupport.next(again));
        server.stop();
    }

    /** The texts of the dialog shown last, if it is still showing. */
    private static void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** The fragment manager of Home's tabs. */
    private static FragmentManager tabs(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
    }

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
