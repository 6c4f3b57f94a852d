/*
 * Drives Home's speed-test tab against a SpeedTestServer started for each test. Its address is
 * written under speedTestHostKey before Home is built, and results are read back from the
 * item_test rows in the app's Cupboard database. The tests cover a full run that picks the nearest
 * server, the messages for no connection and no server, the purge of old tests on resume, and the
 * speed-to-needle-angle mapping.
 */
package com.solsaria.com.ui.home;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.solsaria.com.AppConstants;
import com.solsaria.com.Home;
import com.solsaria.com.R;
import com.solsaria.com.TestSupport;
import com.solsaria.com.data.model.item_test;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.speedtestserver.SpeedTestServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SpeedTestServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // A new local server for each test, stopped in tearDown so its port is released.
        server = SpeedTestServer.start();
        // Opens the same database the app writes to; tests seed rows and read results through it.
        db = new CupboardDbHelper(app).getWritableDatabase();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Home with the speed-test tab; HomeFragment reads the list's address when its view is made
    private Activity home(String speedTestHost) {
        PreferenceHelper.putString(AppConstants.speedTestHostKey, speedTestHost);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // "12.5 Mbps": a value above 0 in the given unit
    private static void assertMeasured(String text, String unit) {
        // Splits on the space, so "12.5 Mbps" gives "12.5", which parses to 12.5 > 0. The failure
        // message is the text itself.
        assertTrue(text, text.endsWith(" " + unit) && Double.parseDouble(text.split(" ")[0]) > 0);
    }

    private item_test saved() {
        // get() returns the first row or null, so null means nothing was saved.
        return cupboard().withDatabase(db).query(item_test.class).get();
    }

    @Test
    public void playMeasuresAgainstNearestServerAndSavesResult() throws Exception {
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        Activity home = home(server.getBaseUrl());
        View play = home.findViewById(R.id.bt_play);
        play.performClick();
        // The button stays disabled while the measurement runs and comes back enabled at the end.
        assertFalse(play.isEnabled());

        // The measurement runs on background threads, so the wait allows up to 40 s of real time
        // before the saved row appears.
        assertTrue(TestSupport.idleUntil(() -> saved() != null, 40000));
        // One more idle so the UI updates posted after the save are applied before the texts are
        // read.
        TestSupport.idle();
        item_test result = saved();
        // Madrid is 4 km from the client position, Barcelona 500 km
        assertTrue(result.getServer(), result.getServer().startsWith("Servidor en : Stand-in Madrid"));
        assertEquals(result.getServer(), text(home, R.id.textmsg));
        assertEquals("HomeNet", result.getNetwork());
        assertMeasured(result.getPin(), "ms");
        assertMeasured(result.getDownload(), "Mbps");
        assertMeasured(result.getUpload(), "Mbps");
        // The saved timestamp must be within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - result.getTimestamp()) < 60000);
        assertMeasured(text(home, R.id.ping), "ms");
        assertMeasured(text(home, R.id.download), "Mbps");
        assertMeasured(text(home, R.id.upload), "Mbps");
        assertEquals(text(home, R.id.upload), result.getUpload()); // the final rate, shown and saved
        assertTrue(play.isEnabled());
        // When the run ends, the gauge value returns to "0 Mbps".
        assertEquals("0 Mbps", text(home, R.id.value));
    }

    @Test
    public void playWithoutConnectionOrServerSaysWhy() throws Exception {
        // The address answers 404 to both documents: the fetcher ends with no server
        Activity home = home(server.getBaseUrl() + "/none");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a click only toasts. The button stays enabled and the status
        // text keeps its old value.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View play = home.findViewById(R.id.bt_play);
        String status = text(home, R.id.textmsg);

        play.performClick();
        TestSupport.idle();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(play.isEnabled());
        assertEquals(status, text(home, R.id.textmsg));

        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "127.0.0.1", "127.0.0.2", 2437);
        play.performClick();
        String problem = app.getString(R.string.problem);
        // Once connected, the failed server lookup ends in the "problem" status, and no result row
        // is written.
        assertTrue(TestSupport.idleUntil(() -> text(home, R.id.textmsg).equals(problem), 20000));
        assertNull(saved());
    }

    @Test
    public void resumePurgesTestsOlderThanThirtyDays() throws Exception {
        long now = System.currentTimeMillis();
        // 31 and 29 days fall on either side of the 30-day limit, so exactly one row should be
        // purged.
        for (int days : new int[]{31, 29}) {
            item_test test = new item_test();
            test.setTimestamp(now - TimeUnit.DAYS.toMillis(days));
            cupboard().withDatabase(db).put(test);
        }
        Activity home = home(server.getBaseUrl());
        View history = home.findViewById(R.id.bt_history);
        // Waits until the history button has a click listener, which is taken as the sign that the
        // resume work has finished.
        assertTrue(TestSupport.idleUntil(history::hasOnClickListeners, 10000));

        List<item_test> left = cupboard().withDatabase(db).query(item_test.class).list();
        assertEquals(1, left.size());
        // The row that survives is the 29-day one.
        assertEquals(now - TimeUnit.DAYS.toMillis(29), (long) left.get(0).getTimestamp());
        // a test remains: the history button is blue
        assertEquals(R.drawable.button_blue_pressed, shadowOf(history.getBackground()).getCreatedFromResId());
    }

    @Test
    public void speedToAngleFollowsItsFiveBands() {
        HomeFragment fragment = new HomeFragment();
        // Worked bands: 0 to 1 Mbps at 30° per Mbps (0.5 gives 15°), 1 to 10 at 7.5° (5 gives
        // 60°), 10 to 30 at 3° (20 gives 120°), 30 to 50 at 1.5° (40 gives 165°), 50 to 100 at
        // 1.2° (75 gives 210°). Anything above 100 (here 101) gives 0°.
        double[] speeds = {0, 0.5, 1, 5, 10, 20, 30, 40, 50, 75, 100, 101};
        int[] angles = {0, 15, 30, 60, 90, 120, 150, 165, 180, 210, 240, 0};
        for (int i = 0; i < speeds.length; i++) {
            assertEquals("speed " + speeds[i], angles[i], fragment.speedToAngle(speeds[i]));
        }
    }
}
