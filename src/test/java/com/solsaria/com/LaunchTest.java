/*
 * Covers start-up and Home's menus: Splash's one-time CSV import into the macaddress table and its
 * rollback, the terms gate kept as SHOWTERM, menu items that follow the FirebaseAuth user, the
 * location request, the about dialog's outgoing intents, and when AlertRateFragment shows its
 * rating dialog. setUp grants location before every test, so Home stays open unless a test denies
 * it. Activities started by clicks are read back from the shadow's queue of started intents.
 */
package com.solsaria.com;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.solsaria.com.database.MacDbHelper;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.ui.profile.ProfileActivity;
import com.solsaria.com.utils.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Kept in this order, because the permission test compares the requested array to it element
     * by element.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    /** The activity Splash opens after its delay. */
    private static Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The extra second lets Splash's delayed hand-off run, so the activity it starts is
        // already queued when next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return TestSupport.next(splash);
    }

    private static int macRows(String where) {
        // The condition is pasted into the query as given, so callers pass literal SQL such as "1"
        // to count every row.
        return (int) DatabaseUtils.longForQuery(new MacDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "SELECT count(*) FROM macaddress WHERE " + where, null);
    }

    @Test
    public void splashOnFreshInstallFillsMacTableAndOpensTerms() throws Exception {
        Activity next = launch();
        assertEquals(21, macRows("1"));
        assertEquals(1, macRows("oui = '000000' AND companyName = 'Xerox Corporation'"));
        assertTrue(next instanceof TermsActivity);
    }

    @Test
    public void aFailingRowRollsTheImportBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String csv = "oui,companyName\nAAAAAA,First row\nBBBBBB\n"; // the last row lacks its name
        splash.importCsv(new ByteArrayInputStream(csv.getBytes()), "macaddress");
        // No transaction stays open after the bad row, and the good row before it is gone too, so
        // the import commits all rows or none.
        assertFalse(splash.database.inTransaction());
        assertEquals(0, macRows("oui = 'AAAAAA'"));
    }

    @Test
    public void acceptingTermsOpensHomeAndLaterLaunchesSkipTermsAndImport() throws Exception {
        Activity terms = launch();
        WebView web = terms.findViewById(R.id.terms_web);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("By tapping Accept you agree"));

        terms.findViewById(R.id.bt_accept).performClick();
        // With true as the default, a missing key would still show the terms, so reading false
        // proves that Accept stored the choice.
        assertFalse(PreferenceHelper.getBoolean("SHOWTERM", true));
        assertTrue(terms.isFinishing());
        assertTrue(TestSupport.next(terms) instanceof Home);

        // The second launch goes straight to Home, and the count is still 21, so no second import
        // added rows.
        assertTrue(launch() instanceof Home);
        assertEquals(21, macRows("1"));
    }

    private static Menu menu(Activity a) {
        // The options menu lives on the toolbar with id action_bar, so items are found and
        // triggered there.
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
    }

    private static Intent select(Activity a, int id) {
        // Runs the item and idles so posted work finishes, then takes the next started intent;
        // each call consumes one intent, so null means this item started nothing.
        menu(a).performIdentifierAction(id, 0);
        TestSupport.idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void menuFollowsTheSignedInUser() throws Exception {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        Home home = c.get();
        assertFalse(menu(home).findItem(R.id.menu_logout).isVisible());
        assertEquals(LoginActivity.class.getName(), select(home, R.id.menu_profile).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wifitools", select(home, R.id.menu_ads).getDataString());

        // signed in on the login screen, back to Home
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        TestSupport.idle();
        // Pausing and resuming Home stands for returning from the login screen, giving it the
        // chance to read the new user.
        c.pause().resume();
        assertTrue(menu(home).findItem(R.id.menu_logout).isVisible());
        assertEquals(ProfileActivity.class.getName(), select(home, R.id.menu_profile).getComponent().getClassName());
        // Logout starts no activity: it signs out, hides the logout item again and toasts.
        assertNull(select(home, R.id.menu_logout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(menu(home).findItem(R.id.menu_logout).isVisible());
        assertEquals("Bye!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAsksForLocationAndADenialClosesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        Home home = Robolectric.setupActivity(Home.class);
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Both granted keeps Home open, empty arrays keep it open too, and one denied grant
        // finishes it, so only an actual refusal closes it.
        home.onRequestPermissionsResult(100, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertFalse(home.isFinishing());
        home.onRequestPermissionsResult(100, new String[0], new int[0]); // an interrupted request
        assertFalse(home.isFinishing());
        home.onRequestPermissionsResult(100, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutDialogOpensTheStoreAndDeveloperPages() {
        Home home = Robolectric.setupActivity(Home.class);
        select(home, R.id.menu_about);
        DialogFragment about = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("YourDialog");
        assertEquals("https://www.facebook.com/ExampleDeveloperPage/", click(about, R.id.face).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", click(about, R.id.googlePlay).getDataString());
        // Rating first tries the market scheme; while activity checks are off, Robolectric records
        // the intent without asking whether anything handles it.
        assertEquals("market://details?id=com.solsaria.com", click(about, R.id.googleRate).getDataString());

        // no store app: the web listing instead
        String web = "http://play.google.com/store/apps/details?id=com.solsaria.com";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // Only the web listing now resolves, and with checks on, starting the market intent throws
        // ActivityNotFoundException, so the app falls back to the http listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, click(about, R.id.googleRate).getDataString());

        about.getDialog().findViewById(R.id.bt_ok).performClick();
        // Idling applies the dismissal's fragment transaction, so the tag lookup sees the dialog
        // removed.
        TestSupport.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("YourDialog"));
    }

    private static Intent click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        return shadowOf(dialog.getActivity()).getNextStartedActivity();
    }

    private static DialogFragment rate(FragmentManager fm) {
        // Idles first, so a pending fragment commit is applied before the "rate" tag is looked up.
        TestSupport.idle();
        return (DialogFragment) fm.findFragmentByTag("rate");
    }

    @Test
    public void thirdVisitToTheDevicesTabAsksForARating() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        // The rating dialog is added to the nav host fragment's child manager and not to the
        // activity's own, so lookups go through this one.
        FragmentManager fm = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        for (int visit = 1; visit <= 3; visit++) {
            // Switching to the home tab and back counts as one visit to the devices tab; only the
            // third visit shows the dialog, which then stays up for the click below.
            nav.setSelectedItemId(R.id.navigation_home);
            nav.setSelectedItemId(R.id.navigation_dashboard);
            assertEquals(visit == 3, rate(fm) != null);
        }
        assertEquals("market://details?id=com.solsaria.com", click(rate(fm), R.id.bt_now).getDataString());
        assertTrue(PreferenceHelper.getBoolean("rate_done", false));
        assertNull(rate(fm));
    }

    /** Calls to showRateDialog (as the devices tab makes) until it shows; 0: never. */
    private static int callsUntilShown(FragmentActivity a) {
        // Stops at the first call after which the dialog is found, so a shown dialog is never
        // requested twice; ten calls without it return 0.
        for (int call = 1; call <= 10; call++) {
            AlertRateFragment.showRateDialog(a, a.getSupportFragmentManager());
            if (rate(a.getSupportFragmentManager()) != null) {
                return call;
            }
        }
        return 0;
    }

    @Test
    public void dismissRestartsTheCountLaterRaisesTheThresholdNoEndsIt() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fm = a.getSupportFragmentManager();
        // Across the sequence, the first dialog appears on call 3, then on the 6th call after a
        // cancel and the 7th after bt_reminder; after bt_no, which starts no activity, it does not
        // appear within 10 calls.
        assertEquals(3, callsUntilShown(a));
        rate(fm).getDialog().cancel(); // back or a touch outside
        TestSupport.idle();
        assertEquals(6, callsUntilShown(a));
        click(rate(fm), R.id.bt_reminder);
        assertEquals(7, callsUntilShown(a));
        assertNull(click(rate(fm), R.id.bt_no));
        assertEquals(0, callsUntilShown(a));
    }
}
