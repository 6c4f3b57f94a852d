package com.solsaria.com.ui.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsaria.com.Home;
import com.solsaria.com.R;
import com.solsaria.com.SplashActivity;
import com.solsaria.com.TestSupport;
import com.solsaria.com.data.model.device_known;
import com.solsaria.com.data.objects.hostbean;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.scan.NetworkUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The devices tab of Home (scan, cache, pull to refresh, known/unknown, names). */
@RunWith(RobolectricTestRunner.class)
public class UsersFragmentTest {
    /**
     * The MAC every host carries here, which is also the key the device_known lookups use.
     */
    private static final String ZERO = "00:00:00:00:00:00";
    private static final long SCAN_MS = 120000; // 254 probes take 2 s here, much longer on a loaded machine
    private final Context app = RuntimeEnvironment.getApplication();
    private Home home;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The database the fragment caches hosts into and reads device_known from.
        db = new CupboardDbHelper(app).getWritableDatabase();
    }

    @Test
    public void scanListsHostsWithVendorAndRouterCachesThemAndRescansOnPull() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup(); // imports mac.csv into mac.db
        UsersFragment users = openTab();
        assertNotNull(users.scanTask); // the first visit scans; it may already be done here
        // The wait ends when the scan task clears its running flag.
        assertTrue(TestSupport.idleUntil(() -> !users.scanTask.running, SCAN_MS));
        // The "Devices found" title comes from a finished scan; a visit served from the cache
        // shows "Devices #" instead.
        assertEquals("Devices found #254", home.getSupportActionBar().getTitle());
        assertFalse(users.swipeRefresh.isRefreshing());
        View host = row(users, "127.0.0.5");
        // The MAC column shows the MAC, and the device column shows the vendor name looked up in
        // mac.db, which SplashActivity filled.
        assertEquals(ZERO, text(host, R.id.mac_user));
        assertEquals("Xerox Corporation", text(host, R.id.device_user));
        // The gateway's row shows "Your router" in place of its MAC.
        assertEquals("Your router", text(row(users, "127.0.0.2"), R.id.mac_user));

        UsersFragment again = reopenTab(); // the next visit reads the hostbean table, no scan
        assertNull(again.scanTask);
        assertEquals("Devices #254", home.getSupportActionBar().getTitle());
        // A pull starts a new scan even though rows were cached.
        TestSupport.pull(again.swipeRefresh);
        assertNotNull(again.scanTask);
        assertTrue(TestSupport.idleUntil(() -> !again.scanTask.running, SCAN_MS));
        assertEquals(254, again.adapter.getCount());
    }

    @Test
    public void markKnownThenUnknownFromTheLongPressMenuIsKeptAcrossVisits() throws Exception {
        // Two cached hosts, so opening the tab reads the table instead of scanning.
        cache("127.0.0.2", "127.0.0.5");
        UsersFragment users = openTab();
        assertNull(users.scanTask);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        longPress(users.listView, 0); // the router: no menu
        // The same latest dialog means the long press on the router opened nothing.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        longPress(users.listView, 1);
        // Marking as known writes a device_known row for the host's MAC.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_mark_known).performClick();
        assertEquals(ZERO, known().getMac());

        // The reopened tab takes the known flag from device_known, so the host shows the green
        // icon.
        users = reopenTab();
        assertTrue(users.adapter.getItem(1).getKnown());
        assertEquals(R.drawable.ic_mistery_green, icon(row(users, "127.0.0.5")));
        longPress(users.listView, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_mark_unknown).performClick();
        // Marking as unknown deletes the row again, and the icon turns red.
        assertNull(known());
        assertFalse(users.adapter.getItem(1).getKnown());
        assertEquals(R.drawable.ic_mistery_red, icon(row(users, "127.0.0.5")));
    }

    @Test
    public void setNameIsShownAfterReopenAndRescanButAnEmptyNameWritesNothing() throws Exception {
        cache("127.0.0.2", "127.0.0.5");
        UsersFragment users = openTab();
        // An empty name stores nothing and does not mark the host known.
        setName(users, 1, "");
        assertNull(known());
        assertFalse(users.adapter.getItem(1).getKnown());
        setName(users, 1, "Printer");
        assertEquals("Printer", known().getName());

        UsersFragment again = reopenTab();
        assertEquals("Printer", text(row(again, "127.0.0.5"), R.id.name_user));
        TestSupport.pull(again.swipeRefresh); // every host found with this MAC carries the stored name
        assertTrue(TestSupport.idleUntil(() -> !again.scanTask.running, SCAN_MS));
        assertEquals("Printer", text(row(again, "127.0.0.9"), R.id.name_user));
        assertTrue(again.adapter.getItem(0).getKnown());
    }

    @Test
    public void setNameDialogOpenWhileHomeIsRecreatedStillStoresTheName() throws Exception {
        cache("127.0.0.2", "127.0.0.5");
        // Keeps the controller so the activity can be recreated; openTab reuses the home set here
        // instead of building another.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        UsersFragment users = openTab();
        longPress(users.listView, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_set_name).performClick();
        TestSupport.idle();
        // Recreation rebuilds Home and its fragments. The set-name dialog is found again by tag
        // "setname" in the new nav host's child manager, and its OK must still write the name.
        controller.recreate(); // a rotation
        home = controller.get();
        TestSupport.idle();
        Fragment navHost = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        AlertSetName dialog = (AlertSetName) navHost.getChildFragmentManager().findFragmentByTag("setname");
        ((EditText) dialog.getDialog().findViewById(R.id.input_name)).setText("Printer");
        dialog.getDialog().findViewById(R.id.bt_ok).performClick();
        TestSupport.idle();
        assertEquals("Printer", known().getName());
    }

    @Test
    public void withoutWifiTheTabAndThePullOnlyToastUntilWifiIsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the tab and pulling only toast, and no scan task is
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);
        UsersFragment users = openTab();
        assertEquals(app.getString(R.string.no_internet_wifi), ShadowToast.getTextOfLatestToast());
        // Clears earlier toasts so the next assertion can pass only on a new toast from the pull.
        ShadowToast.reset();
        TestSupport.pull(users.swipeRefresh);
        assertEquals(app.getString(R.string.no_internet_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(users.scanTask);
        // The pull's spinner is stopped again when no scan can run.
        assertFalse(users.swipeRefresh.isRefreshing());

        // Once Wi-Fi is back, the same pull scans and lists all 254 hosts.
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        TestSupport.pull(users.swipeRefresh);
        assertTrue(TestSupport.idleUntil(() -> !users.scanTask.running, SCAN_MS));
        assertEquals(254, users.adapter.getCount());
    }

    @Test
    public void adapterFlagsThisDeviceAndTheRouterOnly() {
        hostbean other = host("127.0.0.5");
        // Null known and null custom name are handled like false and empty: red icon and hidden
        // name view.
        other.setKnown(null);
        other.setCustomName(null);
        ArrayList<hostbean> hosts = new ArrayList<>(Arrays.asList(
                host(NetworkUtils.getLocalIpAddress()), host("127.0.0.2"), other));
        HostListAdapter adapter = new HostListAdapter(hosts, app);
        ListView parent = new ListView(app);
        View me = adapter.getView(0, null, parent);
        View router = adapter.getView(1, null, parent);
        View plain = adapter.getView(2, null, parent);
        // This device's row shows "This device" and the phone model in place of MAC and vendor.
        assertEquals("This device", text(me, R.id.mac_user));
        assertEquals(Build.MODEL, text(me, R.id.device_user));
        assertEquals("Your router", text(router, R.id.mac_user));
        assertEquals("Xerox Corporation", text(router, R.id.device_user));
        // The router gets the green icon and counts as known by default without being marked.
        assertEquals(R.drawable.ic_mistery_green, icon(router)); // though not marked known
        assertEquals(ZERO, text(plain, R.id.mac_user));
        assertEquals(R.drawable.ic_mistery_red, icon(plain)); // known not set counts as unknown
        assertEquals(View.GONE, plain.findViewById(R.id.name_user).getVisibility());
        // isknownDefault is true only for this device and the router.
        assertEquals(Arrays.asList(true, true, false),
                Arrays.asList(adapter.isknownDefault(0), adapter.isknownDefault(1), adapter.isknownDefault(2)));
    }

    /**
     * Builds Home only on the first call; later calls reuse it, which the recreation test relies
     * on.
     */
    private UsersFragment openTab() {
        if (home == null) {
            home = Robolectric.buildActivity(Home.class).setup().get();
        }
        return (UsersFragment) tab(R.id.navigation_dashboard);
    }

    private UsersFragment reopenTab() {
        // Going to the home tab first means returning creates a new UsersFragment, whose start-up
        // (cache or scan) runs again.
        tab(R.id.navigation_home);
        return openTab();
    }

    private Fragment tab(int id) {
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(id);
        TestSupport.idle();
        Fragment navHost = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The tab on screen is the nav host's primary navigation fragment.
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static hostbean host(String ip) {
        hostbean host = new hostbean();
        host.setIp(ip);
        host.setMac(ZERO);
        host.setName("Xerox Corporation");
        host.setKnown(false);
        // Every test host starts with the same MAC and vendor, marked not known, with an empty
        // custom name.
        host.setCustomName("");
        return host;
    }

    /** The list a previous visit left in the hostbean table. */
    private void cache(String... ips) {
        ArrayList<hostbean> hosts = new ArrayList<>();
        for (String ip : ips) {
            hosts.add(host(ip));
        }
        // put with a list writes every host in one call.
        CupboardFactory.cupboard().withDatabase(db).put(hosts);
    }

    private device_known known() {
        DatabaseCompartment.QueryBuilder<device_known> query =
                CupboardFactory.cupboard().withDatabase(db).query(device_known.class);
        // Returns null when no device_known row has that MAC, which is how "not known" is
        // asserted.
        return query.withSelection("mac = ?", ZERO).get();
    }

    private static View row(UsersFragment users, String ip) {
        for (int i = 0; i < users.adapter.getCount(); i++) {
            if (ip.equals(users.adapter.getItem(i).getIp())) {
                // Builds the row from the adapter instead of taking the on-screen child, so rows
                // scrolled out of view can be checked too.
                return users.adapter.getView(i, null, users.listView);
            }
        }
        throw new AssertionError("no row for " + ip);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // The id of the drawable resource the icon was created from, to compare against the green
        // and red icons.
        return shadowOf(((ImageView) row.findViewById(R.id.image_known)).getDrawable()).getCreatedFromResId();
    }

    private static void setName(UsersFragment users, int position, String name) {
        longPress(users.listView, position);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_set_name).performClick();
        TestSupport.idle();
        // The dialog fragment is found by tag "setname" in the tab's parent fragment manager.
        AlertSetName dialog = (AlertSetName) users.getParentFragmentManager().findFragmentByTag("setname");
        ((EditText) dialog.getDialog().findViewById(R.id.input_name)).setText(name);
        dialog.getDialog().findViewById(R.id.bt_ok).performClick();
        TestSupport.idle();
    }

    /** A finger held on the row until the long-press timeout passes. */
    private static void longPress(ListView list, int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The down and up events share one down time. Advancing the looper one second in between
        // passes the long-press timeout, so the long-press handler fires before the finger lifts.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle();
    }
}
