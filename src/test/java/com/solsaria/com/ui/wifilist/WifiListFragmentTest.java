/*
 * Exercises the Wi-Fi tab of Home under Robolectric: the connection details it shows and
 * refreshes, the floating menu's router, more-networks, scan, share-app and new-network actions,
 * and the QR round trip. Each test starts a fresh install connected to a network, then stages scan
 * results, permissions or storage before openWifiTab, which is what starts the fragment. The
 * helpers tap menu items and answer permission requests the way the system would. They also feed
 * scanned text back as an activity result and decode QR bitmaps with ZXing, so stored and shown
 * codes are checked by their content.
 */
package com.solsaria.com.ui.wifilist;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.net.wifi.*;
import android.os.Environment;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.github.ag.floatingactionmenu.OptionsFabLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.solsaria.com.*;
import com.solsaria.com.data.objects.wifi;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.download.DownloadHelper;
import com.solsaria.com.utils.*;

import java.io.File;
import java.util.*;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.*;

@RunWith(RobolectricTestRunner.class)
public class WifiListFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed WifiManager: tests set its scan results and connection info, and read the networks
     * the app configures and enables.
     */
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Stays null until openWifiTab runs, which is why tearDown checks it.
     */
    Home home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        // The fourth address is the gateway, which the tab shows and the router action opens.
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // A test that fails before opening the tab leaves home null.
        if (home != null) {
            TestSupport.leaveWifiTab(home);
        }
    }

    private void openWifiTab() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        TestSupport.idle();
    }

    /**
     * Puts a bar after each view's text, so a single view reads like HomeNet| and a wrong order or
     * count fails the comparison.
     */
    private String texts(int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) home.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    /** Opens the FAB menu with the main button if closed, then taps the item's mini button. */
    private void tapFab(int itemId) {
        OptionsFabLayout fab = home.findViewById(R.id.fab_l);
        // The FAB layout's first child is the column that holds the mini buttons, with the main
        // button as its last child.
        ViewGroup column = (ViewGroup) fab.getChildAt(0);
        if (!fab.isOptionsMenuOpened()) {
            // The main button is clicked only while the menu is closed, so a menu that is already
            // open is left as it is.
            column.getChildAt(column.getChildCount() - 1).performClick();
        }
        for (int i = 0; i < column.getChildCount(); i++) {
            View mini = column.getChildAt(i);
            // Each mini button carries its MenuItem as its tag; the matching one must be visible
            // before it is clicked.
            if (mini.getTag() instanceof MenuItem && ((MenuItem) mini.getTag()).getItemId() == itemId) {
                assertEquals(View.VISIBLE, mini.getVisibility());
                mini.performClick();
            }
        }
        TestSupport.idle();
    }

    /** Checks the last request asked for the permission, then grants it as the system does. */
    private void grant(String permission) {
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Consumes the activity started for the permission screen, so a later
        // getNextStartedActivityForResult returns what the fragment starts after the grant.
        shadowOf(home).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(app).grantPermissions(permission);
        // 0 is PackageManager.PERMISSION_GRANTED; the result goes to Home, the activity the system
        // would deliver it to.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        TestSupport.idle();
    }

    static ScanResult ap(String ssid, String capabilities, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.BSSID = bssid;
        return result;
    }

    static Result decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The ARGB pixels become luminance through RGBLuminanceSource and black and white through
        // HybridBinarizer; MultiFormatReader throws NotFoundException when it finds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
    }

    @Test
    public void showsCurrentConnectionAndRefreshesIt() throws Exception {
        // The scan entry matches the connected network's SSID and BSSID, and its capabilities
        // string is the one the tab is expected to show.
        shadowOf(wifi).setScanResults(Arrays.asList(ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", "b8:27:eb:12:34:56")));
        openWifiTab();
        assertTrue(TestSupport.idleUntil(() -> texts(R.id.networkId).equals("HomeNet|"), 5000));
        // Channel 6 follows from 2437 MHz as (2437 - 2407) / 5 in the 2.4 GHz band.
        assertEquals("[WPA2-PSK-CCMP][ESS]|6|2437 MHz|144 Mbps|b8:27:eb:12:34:56|127.0.0.2|", texts(R.id.networkCapabilities,
                R.id.networkChannel, R.id.networkFrecuency, R.id.networkSpeed, R.id.networkBSSID, R.id.networkGateway));
        assertEquals(4f, ((RoundCornerProgressBar) home.findViewById(R.id.networkIntensity)).getProgress(), 0f);

        // The chain's next run shows the new state: no SSID, 5 GHz.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setFrequency(5180);
        shadowOf(wifi).setConnectionInfo(info);
        // The new info has no SSID, so the name reads UNKNOWN; the longer limit leaves time for
        // the refresh to run again.
        assertTrue(TestSupport.idleUntil(() -> texts(R.id.networkId).equals("UNKNOWN|"), 12000));
        // 5180 MHz gives channel 36 as (5180 - 5000) / 5, and with no matching scan entry the
        // capabilities read UNKNOWN.
        assertEquals("UNKNOWN|36|", texts(R.id.networkCapabilities, R.id.networkChannel));
    }

    @Test
    public void fabOpensRouterPageAndMoreNetworks() {
        openWifiTab();
        OptionsFabLayout fab = home.findViewById(R.id.fab_l);
        tapFab(R.id.fab_admin);
        Intent router = shadowOf(home).getNextStartedActivity();
        // The admin item opens the gateway over http with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.2", router.getAction() + " " + router.getDataString());
        // Once the action has run, the menu is closed.
        assertFalse(fab.isOptionsMenuOpened());
        tapFab(R.id.fab_more);
        assertEquals(MoreNetworks.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With no active network the admin action has to refuse.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapFab(R.id.fab_admin);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The refused action starts nothing and leaves the menu open.
        assertTrue(fab.isOptionsMenuOpened());
    }

    @Test
    public void scannedQrConnectsThroughWifiManager() throws Exception {
        openWifiTab();
        tapFab(R.id.fab_scan);
        // Camera permission is asked for first, and the scanner starts only after it is granted.
        grant(CAMERA);
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());

        // The four fields, in order: SSID, password, capabilities, BSSID.
        String qr = String.join(AppConstants.eapPrefix, "Cafe", "secret12", "[WPA2-PSK]", "aa:01");
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        // The text goes through a real QR image: the app's helper encodes it, ZXing decodes it,
        // and the scanner receives it as a scan result and finishes.
        scanner.handleResult(decodeQr(AppUtils.createQrBitmap(qr)));
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent back to Home, as the system does when the
        // scanner finishes.
        shadowOf(home).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        TestSupport.idle();

        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // SSID and passphrase are stored inside double quotes, the form WifiConfiguration uses for
        // WPA passphrases.
        assertEquals("\"Cafe\" \"secret12\"", config.SSID + " " + config.preSharedKey);
        // The network the app configured is also the one it enabled.
        assertEquals(config.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.conecting)));
    }

    /** Hands a scanned text to the fragment the way ScannerActivity's result reaches it. */
    private void scanned(String text) {
        tapFab(R.id.fab_scan);
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        TestSupport.idle();
    }

    @Test
    public void qrBranches() {
        // Granted up front so scanned() goes straight to the scanner with no permission request.
        shadowOf(app).grantPermissions(CAMERA);
        openWifiTab();
        scanned("Old#&#0123456789#&#[WEP][ESS]#&#aa:01");
        WifiConfiguration wep = wifi.getConfiguredNetworks().get(0);
        // A WEP entry puts its key unquoted in wepKeys[0] and leaves preSharedKey null.
        assertEquals("\"Old\" 0123456789 null", wep.SSID + " " + wep.wepKeys[0] + " " + wep.preSharedKey);

        scanned("Cafe#&#secret12");
        // Text with only two fields is refused with this toast, and no second network is
        // configured.
        assertEquals(app.getString(R.string.problem_version), ShadowToast.getTextOfLatestToast());
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void shareApkDownloadsThenSharesTheFile() throws Exception {
        // Public directories inside the external storage root, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        openWifiTab();
        tapFab(R.id.fab_share);
        // Once the storage permission is granted and no APK is on disk, a download is requested
        // and DownloadHelper keeps its id.
        grant(WRITE_EXTERNAL_STORAGE);
        assertEquals(app.getString(R.string.apk_need_download), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = DownloadHelper.getDownloadId(app);
        // The request points at the app's download URL.
        assertEquals(app.getString(R.string.url_download), shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        TestSupport.idle();
        // A completion broadcast for the kept id, with no file on disk yet, reports a failed
        // download.
        assertEquals("Hubo problemas al descargar el archivo", ShadowToast.getTextOfLatestToast());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "QWIFI/QWIFI.apk");
        // The shadowed download manager writes nothing, so the file is created by hand; both calls
        // return true only for a directory that did not exist before.
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        app.sendBroadcast(done);
        TestSupport.idle();
        assertEquals("El archivo esta listo en la carpeta QWIFI de descargas", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A completion for another download id is ignored and shows no toast at all.
        app.sendBroadcast(new Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        TestSupport.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        tapFab(R.id.fab_share);
        // Now that the file exists, sharing goes straight to a chooser.
        assertEquals(app.getString(R.string.apk_share_already), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under the app's provider authority, not a file path.
        assertEquals("com.solsaria.com.provider", stream.getAuthority());
    }

    /** Opens the new Wi-Fi QR dialog from the FAB menu over these scan results, picks, types the password, OK. */
    private Dialog newWifi(int position, String password, ScanResult... results) {
        shadowOf(wifi).setScanResults(Arrays.asList(results));
        tapFab(R.id.fab_new);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A negative position skips the selection, for a spinner that has nothing to select.
        if (position >= 0) {
            ((Spinner) dialog.findViewById(R.id.ssid)).setSelection(position);
        }
        ((EditText) dialog.findViewById(R.id.pass)).setText(password);
        // Idles so the selection and the typed password are in place before OK.
        TestSupport.idle();
        dialog.findViewById(R.id.bt_ok).performClick();
        TestSupport.idle();
        return dialog;
    }

    private wifi storedWifi() {
        // Returns the first row of the wifi table, or null when the table is empty.
        return CupboardFactory.cupboard().withDatabase(new CupboardDbHelper(app).getReadableDatabase()).query(wifi.class).get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newWifiQrIsStoredAndShown() throws Exception {
        openWifiTab();
        // Position 1 picks Old rather than the blank-SSID entry, so the spinner lists only Cafe
        // and Old; a successful OK closes the dialog.
        assertFalse(newWifi(1, "secret12", ap("Cafe", "[WPA2-PSK]", "aa:01"), ap("", "[WPA2-PSK]", "aa:03"), ap("Old", "[WEP]", "aa:02")).isShowing());
        wifi w = storedWifi();
        String joined = "Old#&#secret12#&#[WEP]#&#aa:02";
        assertEquals(joined, w.getString_text());
        assertEquals("Old secret12 [WEP] aa:02", w.getSsid() + " " + w.getPass() + " " + w.getCapabilities() + " " + w.getBssid());
        // The stored QR is a Base64 PNG, and decoding it gives back the joined text.
        byte[] png = Base64.decode(w.getQr_string(), Base64.DEFAULT);
        assertEquals(joined, decodeQr(BitmapFactory.decodeByteArray(png, 0, png.length)).getText());

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        // The alert shown afterwards holds the same QR in an ImageView.
        ImageView qr = (ImageView) shadowOf(shown).getView();
        assertEquals(joined, decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()).getText());
    }

    @Test
    public void newWifiQrRefusedWithoutNetworkOrPassword() {
        openWifiTab();
        // With no scan results and nothing selected, the dialog stays open and shows a toast.
        assertTrue(newWifi(-1, "secret12").isShowing());
        assertEquals(app.getString(R.string.you_need_choose_network), ShadowToast.getTextOfLatestToast());
        assertTrue(newWifi(0, "", ap("Cafe", "[WPA2-PSK]", "aa:01")).isShowing());
        assertEquals(app.getString(R.string.wilink_no_pass), ShadowToast.getTextOfLatestToast());
        // Neither refusal stored a row.
        assertNull(storedWifi());
    }
}
