/*
 * Reaches RegisterActivity the way a user does, through LoginActivity's register button and
 * TestSupport.next. Each submit fills the three fields and returns the latest toast. The form
 * checks the email first, then that the passwords match, then the password length; a failed check
 * keeps the form open and creates no user. An address already registered ends in the
 * failed-registration dialog, which also leaves the form open.
 */
package com.solsaria.com.ui.register;

import static com.solsaria.com.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.solsaria.com.R;
import com.solsaria.com.TestSupport;
import com.solsaria.com.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity form;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "192.168.1.20", "192.168.1.1", 2437);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_register).performClick();
        // The started activity is built from the login screen's intent, so it gets the same extras
        // a real launch would.
        form = (RegisterActivity) TestSupport.next(login);
    }

    private String submit(String email, String pass, String repeat) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(pass);
        ((EditText) form.findViewById(R.id.repassword)).setText(repeat);
        form.findViewById(R.id.register).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersAndSendsTheVerificationMail() {
        // A valid submit creates and signs in the user and toasts the verification mail sent to
        // that address.
        assertEquals("Verification email sent to ann@example.com", submit("ann@example.com", "secret123", "secret123"));
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.title_successful_regiter), shadowOf(done).getTitle());
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void checksEmailThenMatchThenLengthAndKeepsTheFormOnFailure() {
        // "ann@example" has no dot after the @ and is refused first, even though the passwords
        // match.
        assertEquals(form.getString(R.string.regiter_email_invalid), submit("ann@example", "secret123", "secret123"));
        // The passwords differ only in case, so the comparison is case-sensitive.
        assertEquals(form.getString(R.string.regiter_pass_not_match), submit("ann@example.com", "secret123", "Secret123"));
        // Seven characters are refused, while the nine of "secret123" pass.
        assertEquals(form.getString(R.string.regiter_pass_invalid), submit("ann@example.com", "1234567", "1234567"));
        // No dialog and no user means validation stopped every submit before any account was
        // created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Registering bob and signing out makes the address already taken, so the next submit
        // reaches the account call and fails there.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.com", "secret123");
        FirebaseAuth.getInstance().signOut();
        submit("bob@example.com", "secret123", "secret123");
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.tite_failed_regiter), shadowOf(failed).getTitle());
        failed.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(form.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
