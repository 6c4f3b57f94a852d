/*
 * Drives the Wi-Fi tab's share dialog end to end under Robolectric. Each test starts from a fresh
 * install connected to a network, with location permission granted and location switched on. It
 * opens Home on the Wi-Fi tab and taps the access-point image to get the dialog. The tests then
 * fill the dialog's fields, press share and check the toast and the dialog's state, and for a
 * successful share also the record the profile screen lists. Sign-in, the saved latitude and
 * longitude, and the password decide whether the dialog opens and whether the share goes through.
 */
package com.solsaria.com.ui.wifilist;

import static com.solsaria.com.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.solsaria.com.Home;
import com.solsaria.com.R;
import com.solsaria.com.TestSupport;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.ui.profile.ProfileActivity;
import com.solsaria.com.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiListAlertDialogTest {
    /**
     * The WifiListFragment shown by the tab, taken in setUp as the navigation host's primary
     * fragment; tapAccessPoint clicks its image.
     */
    private WifiListFragment tab;
    private Home home;

    @After
    public void tearDown() {
        TestSupport.leaveWifiTab(home);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "192.168.1.20", "192.168.1.1", 2437);
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions and the location switch are set before Home is built, so the
        // tab has them from its first start.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        idle();
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        tab = (WifiListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the access-point image; the share dialog, if shown, after its map is ready. */
    private WifiListAlertDialog tapAccessPoint() {
        tab.apImage.performClick();
        idle();
        // Null when no dialog was added, as happens when nobody is signed in.
        return (WifiListAlertDialog) tab.getParentFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void sharesTheCurrentNetworkWithTheSavedLocation() {
        PreferenceHelper.putString("LATITUDE", "40.4168");
        PreferenceHelper.putString("LONGITUDE", "-3.7038");
        // Creating the account leaves it signed in, so the tap opens the dialog instead of asking
        // for a login.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret123");
        WifiListAlertDialog dialog = tapAccessPoint();
        // The name field starts out holding the connected network's SSID.
        assertEquals("HomeNet", dialog.nameEdit.getText().toString());
        dialog.passEdit.setText("pw-home");
        dialog.privateCheck.setChecked(true);
        dialog.shareButton.performClick();
        idle();
        assertEquals(tab.getString(R.string.share_wilink_complete), ShadowToast.getTextOfLatestToast());
        // A successful share dismisses the dialog.
        assertFalse(dialog.isAdded());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        // The profile list's first item is the record just shared: its location is the saved
        // latitude and longitude joined by a comma, and its creator is the signed-in account.
        wilink shared = (wilink) ((ListView) profile.findViewById(R.id.list_wifi)).getItemAtPosition(0);
        assertEquals("HomeNet", shared.getName());
        assertEquals("pw-home", shared.getPassword());
        assertEquals("40.4168,-3.7038", shared.getLocation());
        assertEquals("-3.7038", shared.getLongitude());
        assertEquals("ann@example.com", shared.getCreatedby());
        assertTrue(shared.getPrivate());
    }

    @Test
    public void sharesAfterASignOutAndAFailedSaveCanBeRetried() {
        PreferenceHelper.putString("LATITUDE", "40.4168");
        PreferenceHelper.putString("LONGITUDE", "-3.7038");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret123");
        WifiListAlertDialog dialog = tapAccessPoint();
        dialog.passEdit.setText("pw-home");
        // There is no idle between the click and the injected failure, so onSaved runs before
        // anything the click queued on the main looper.
        dialog.shareButton.performClick();
        dialog.onSaved(false, "Permission denied"); // the repository's answer to a failed save
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // After a failure both buttons are enabled again and the progress bar is gone, so the user
        // can retry.
        assertTrue(dialog.shareButton.isEnabled() && dialog.cancelButton.isEnabled());
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
        idle();

        dialog = tapAccessPoint();
        dialog.passEdit.setText("pw-home");
        FirebaseAuth.getInstance().signOut(); // signed out while the dialog is open
        // Clears earlier toasts so the assertion below sees only this share's result.
        ShadowToast.reset();
        dialog.shareButton.performClick();
        idle();
        // The share still completes even though the account signed out after the dialog opened.
        assertEquals(tab.getString(R.string.share_wilink_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesWithoutLoginPasswordOrLocation() {
        // While signed out, the tap shows no dialog; instead it shows the login toast and starts
        // LoginActivity for a result.
        assertNull(tapAccessPoint());
        assertEquals(tab.getString(R.string.wi_message_login), ShadowToast.getTextOfLatestToast());
        IntentForResult login = shadowOf(tab.getActivity()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The lookup defaults to true, so false here means the extra was put explicitly as false.
        assertFalse(login.intent.getBooleanExtra("startProfile", true));
        // The mask keeps the low 16 bits, the part that holds a fragment's own request code when
        // the activity starts it on the fragment's behalf.
        assertEquals(12312, login.requestCode & 0xffff);

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret123");
        WifiListAlertDialog dialog = tapAccessPoint();
        dialog.shareButton.performClick();
        // With an empty password the share stops at this toast.
        assertEquals(tab.getString(R.string.wilink_no_pass), ShadowToast.getTextOfLatestToast());
        dialog.passEdit.setText("pw-home");
        dialog.shareButton.performClick();
        idle();
        // With a password but no saved latitude and longitude, the share is refused after idling,
        // and the dialog stays open with share still enabled.
        assertEquals(tab.getString(R.string.wilink_nolocation), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertTrue(dialog.shareButton.isEnabled());
    }
}
