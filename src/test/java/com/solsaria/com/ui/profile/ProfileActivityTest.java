/*
 * Checks ProfileActivity against data written under "wilink" in FirebaseDatabase. Without a
 * signed-in user the activity finishes at once. With one, it lists only the entries whose uid
 * matches that user. Tapping a row opens a menu: "show password" shows a dialog whose positive
 * button copies the password to the clipboard, and "delete" removes the entry only after its
 * confirmation's positive button.
 */
package com.solsaria.com.ui.profile;

import static com.solsaria.com.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.solsaria.com.R;
import com.solsaria.com.TestSupport;
import com.solsaria.com.data.model.wilink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private static void store(String name, String password, String uid, String email) {
        // The uid decides whose list an entry appears in; createdby holds the owner's address.
        wilink w = new wilink();
        w.setName(name);
        w.setPassword(password);
        w.setUid(uid);
        w.setCreatedby(email);
        // push() gives each entry a new child key, so the stored entries sit side by side under
        // "wilink".
        FirebaseDatabase.getInstance().getReference().child("wilink").push().setValue(w);
    }

    /** Taps a row, then a button of the row's menu. */
    private static AlertDialog rowAction(ListView list, int button) {
        // Builds the row view for position 0, the first stored entry "HomeNet", and passes it with
        // id 0 as a real tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The row's menu is an AlertDialog itself; its button opens a second dialog, which is
        // returned.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsMyNetworksCopiesAPasswordAndDeletesAfterConfirmation() throws Exception {
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "192.168.1.20", "192.168.1.1", 2437);
        // With no signed-in user the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ProfileActivity.class).setup().get().isFinishing());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret123");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        store("HomeNet", "pw-home", uid, "ann@example.com");
        store("Office", "pw-office", uid, "ann@example.com");
        store("Theirs", "pw-theirs", "someone-else", "bob@example.com");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("ann@example.com", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        ListView list = profile.findViewById(R.id.list_wifi);
        // The "Theirs" entry belongs to another uid and is left out, so only two rows remain.
        assertEquals(2, list.getCount());

        AlertDialog pass = rowAction(list, R.id.bt_show_pass);
        assertEquals("pw-home", shadowOf(pass).getMessage());
        // The positive button of the password dialog copies the password shown.
        pass.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pw-home", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The negative button keeps both entries. Only the positive button deletes, after which
        // "Office" is the one row left.
        rowAction(list, R.id.bt_delete).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, list.getCount());
        rowAction(list, R.id.bt_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(profile.getString(R.string.element_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        assertEquals("Office", ((wilink) list.getItemAtPosition(0)).getName());
    }
}
