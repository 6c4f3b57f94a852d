/*
 * Checks Home's history button against the saved speed-test table. With no rows the button is red
 * and a tap only toasts; once rows exist, a tap opens HistoryTestActivity listing them newest
 * first, each field in its own row view. Every test starts from a fresh install with location
 * granted, so Home stays open.
 */
package com.solsaria.com;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsaria.com.data.model.item_test;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTestActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /**
     * Reads the text of one field in a list row and throws ClassCastException if that id is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyButtonListsSavedTestsNewestFirst() throws Exception {
        Activity home = Robolectric.buildActivity(Home.class).setup().get();
        View history = home.findViewById(R.id.bt_history);
        // Waits up to 10 s for the click listener before tapping, since a tap on a view without a
        // listener does nothing and would prove nothing.
        assertTrue(TestSupport.idleUntil(history::hasOnClickListeners, 10000));
        // nothing saved: red button, toast, no screen
        assertEquals(R.drawable.button_red_pressed, shadowOf(history.getBackground()).getCreatedFromResId());
        history.performClick();
        assertEquals(home.getString(R.string.no_history), ShadowToast.getTextOfLatestToast());
        // An empty queue of started activities shows that the tap opened no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        // saved neither in time order nor against it; the tap reads the database again
        SQLiteDatabase db = new CupboardDbHelper(home).getWritableDatabase();
        // Rows are inserted through the app's own helper after Home is built, so they only appear
        // if the tap queries the database at that moment.
        long now = System.currentTimeMillis();
        // Saved 2, 1 and 3 minutes ago, their pins in insertion order are 2, 1, 3 and in reverse
        // 3, 1, 2; only sorting by timestamp, newest first, gives 1, 2, 3.
        for (int minutes : new int[]{2, 1, 3}) {
            item_test test = new item_test();
            test.setTimestamp(now - minutes * 60000L);
            test.setPin(minutes + " ms");
            // The number is concatenated, not multiplied, so for 1 this gives "10 Mbps" and the
            // upload below "15 Mbps".
            test.setDownload(minutes + "0 Mbps");
            test.setUpload(minutes + "5 Mbps");
            test.setServer("Servidor en : S" + minutes);
            test.setNetwork("Net" + minutes);
            cupboard().withDatabase(db).put(test);
        }
        history.performClick();
        Activity list = TestSupport.next(home);
        assertTrue(list instanceof HistoryTestActivity);

        ListView rows = list.findViewById(R.id.list_history);
        assertEquals(3, rows.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals((i + 1) + " ms", ((item_test) rows.getItemAtPosition(i)).getPin());
        }
        // The first laid-out row is the test saved one minute ago, and its date text must equal
        // AppUtils.formatTimestamp of that stored timestamp.
        View newest = rows.getChildAt(0);
        assertEquals(AppUtils.formatTimestamp(now - 60000L), text(newest, R.id.history_date));
        assertEquals("Net1", text(newest, R.id.history_network));
        assertEquals("Servidor en : S1", text(newest, R.id.history_server));
        assertEquals("1 ms", text(newest, R.id.history_ping));
        assertEquals("10 Mbps", text(newest, R.id.history_download));
        assertEquals("15 Mbps", text(newest, R.id.history_upload));
    }
}
