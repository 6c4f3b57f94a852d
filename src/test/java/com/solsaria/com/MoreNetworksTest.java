/*
 * Drives MoreNetworks against a faked scan and passwords pushed to the Firebase wilink node. It
 * checks which networks are listed, which get the password mark by distance and privacy, how the
 * list is cached for a later empty scan, how a pull rescans, and who may see and copy a password.
 * setUp puts the device on HomeNet and stores the user's position at latitude 40.0, longitude
 * -3.0.
 */
package com.solsaria.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.wifi.*;
import android.view.View;
import android.widget.*;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.data.objects.wifi_cache;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.utils.PreferenceHelper;

import java.util.*;

import nl.qbusict.cupboard.CupboardFactory;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MoreNetworksTest {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        PreferenceHelper.putString("LATITUDE", "40.0");
        PreferenceHelper.putString("LONGITUDE", "-3.0");
    }

    /**
     * Arguments come as SSID and frequency pairs: an odd count throws
     * ArrayIndexOutOfBoundsException, and a frequency that is not an Integer throws
     * ClassCastException. No arguments give an empty scan.
     */
    private void scan(Object... ssidsAndFrequencies) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssidsAndFrequencies.length; i += 2) {
            ScanResult result = new ScanResult();
            result.SSID = (String) ssidsAndFrequencies[i];
            result.frequency = (Integer) ssidsAndFrequencies[i + 1];
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
    }

    /** A password shared from the given latitude, at the user's longitude. */
    private static void share(String ssid, double latitude, boolean isPrivate) {
        // The longitude always matches the user's, so distance depends on latitude alone, at about
        // 11 m per ten-thousandth of a degree. The password is the SSID plus "-pass", so each
        // expected password follows from the name.
        wilink shared = new wilink();
        shared.setName(ssid);
        shared.setPassword(ssid + "-pass");
        shared.setLatitude(String.valueOf(latitude));
        shared.setLongitude("-3.0");
        shared.setPrivate(isPrivate);
        FirebaseDatabase.getInstance().getReference().child("wilink").push().setValue(shared);
    }

    /** Each row's name, frequency text and password mark. */
    private static String rows(MoreNetworks activity) {
        ListView list = activity.findViewById(R.id.list_wifi_more);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter's getView with no recycled view, so the check works
            // whether or not the ListView has laid them out. Each row adds its name, its frequency
            // text and whether the password mark is VISIBLE, then a "|".
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.wifi_name)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.wifi_frecuency)).getText()).append(" ")
                    .append(row.findViewById(R.id.wifi_posible_pass).getVisibility() == View.VISIBLE).append("|");
        }
        return rows.toString();
    }

    @Test
    public void scanListsNetworksMarksNearbySharedOnesAndCachesThem() {
        // The result with an empty SSID is left out, so the title counts 3 of the 4.
        scan("Cafe", 2412, "", 2437, "Bar", 2484, "Pub", 5955);
        share("Cafe", 40.0007, false); // about 78 m away
        share("Bar", 40.0013, false);  // about 145 m away
        share("Pub", 40.0, true);      // here, but private
        ActivityController<MoreNetworks> controller = Robolectric.buildActivity(MoreNetworks.class).setup();
        TestSupport.idle();
        MoreNetworks activity = controller.get();
        assertEquals("Networks found #3", activity.getSupportActionBar().getTitle());
        // Channels follow the frequency: 2412 is channel 1 and 2484 is channel 14 in the 2.4 GHz
        // band, and 5955 is channel 1 in the 6 GHz band. Only Cafe is marked, since Bar lies
        // beyond the distance cutoff and Pub is private.
        String listed = "Cafe Frequency : 2412 MHz   Channel : 1 true|Bar Frequency : 2484 MHz   Channel : 14 false|"
                + "Pub Frequency : 5955 MHz   Channel : 1 false|";
        assertEquals(listed, rows(activity));

        // Destroying the activity writes the list to wifi_cache, where the first entry carries
        // Cafe's password.
        controller.pause().stop().destroy();
        List<wifi_cache> cached = CupboardFactory.cupboard().withDatabase(new CupboardDbHelper(activity).getReadableDatabase())
                .query(wifi_cache.class).list();
        assertEquals("Cafe-pass", cached.get(0).getPass());
        // With an empty scan, the second activity is filled from the cache: the title becomes
        // "Networks #3", and the rows, marks included, match the first run.
        scan();
        MoreNetworks again = Robolectric.buildActivity(MoreNetworks.class).setup().get();
        TestSupport.idle();
        assertEquals("Networks #3", again.getSupportActionBar().getTitle());
        assertEquals(listed, rows(again));
    }

    @Test
    public void pullRescansWithOnlyTheNewScansListeners() throws Exception {
        scan("Cafe", 2412, "Bar", 2437);
        MoreNetworks activity = Robolectric.buildActivity(MoreNetworks.class).setup().get();
        TestSupport.idle();
        scan("Bar", 2437);
        // The pull rescans and finds only Bar; a password shared after that must mark the single
        // row at position 0, which only the new scan's listener handles.
        TestSupport.pull(activity.swipeContainer);
        TestSupport.idle();
        share("Bar", 40.0, false); // the first scan had Bar at position 1
        TestSupport.idle();
        assertEquals("Bar Frequency : 2437 MHz   Channel : 6 true|", rows(activity));
    }

    @Test
    public void tapShowsPasswordOnlyToSignedInUser() {
        scan("Cafe", 2412, "Bar", 2437);
        share("Cafe", 40.0, false);
        MoreNetworks activity = Robolectric.buildActivity(MoreNetworks.class).setup().get();
        TestSupport.idle();
        ShadowListView list = shadowOf((ListView) activity.findViewById(R.id.list_wifi_more));
        // Bar has no shared password, so tapping it only toasts empty_list; tapping Cafe while
        // signed out opens LoginActivity instead of showing the password.
        list.performItemClick(1);
        assertEquals(activity.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
        list.performItemClick(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.org", "secret12");
        // Once a user is signed in, the same tap shows the password in an AlertDialog, and its
        // positive button puts that text on the clipboard.
        list.performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Cafe-pass", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Cafe-pass", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
