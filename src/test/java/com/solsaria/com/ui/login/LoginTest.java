/*
 * Exercises LoginActivity's sign-in flows. A Google or Facebook sign-in, delivered as an activity
 * result, ends in a success dialog. A Facebook sign-in whose address already belongs to a Google
 * account is refused. The "Forgot password?" dialog sends or refuses a reset. The "startProfile"
 * extra decides what success leads to: ProfileActivity opens when it is true, and RESULT_OK goes
 * back to the caller when it is false.
 */
package com.solsaria.com.ui.login;

import static com.solsaria.com.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.solsaria.com.R;
import com.solsaria.com.TestSupport;
import com.solsaria.com.ui.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        TestSupport.connectWifi("HomeNet", "b8:27:eb:12:34:56", "192.168.1.20", "192.168.1.1", 2437);
    }

    private static LoginActivity open(boolean startProfile) {
        // true opens ProfileActivity after success; false returns RESULT_OK with "isSuccessful" to
        // the caller.
        Intent intent = new Intent().putExtra("startProfile", startProfile);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Clicks a sign-in button and delivers the provider's result as the system would. */
    private static AlertDialog signIn(LoginActivity login, int button, Intent result) {
        login.findViewById(button).performClick();
        // The provider's launch is consumed and cleared, so a later getNextStartedActivity sees
        // only what the activity starts after sign-in.
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).clearNextStartedActivities();
        // Delivers the provider's result against the intent that was launched, so onActivityResult
        // treats it as the answer to that launch.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        // Returns the dialog shown in answer to the sign-in.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void googleSignInOpensTheProfile() {
        LoginActivity login = open(true);
        AlertDialog dialog = signIn(login, R.id.sign_in_button, GoogleSignIn.buildResultIntent("ann@example.com"));
        assertEquals("ann@example.com", auth.getCurrentUser().getEmail());
        assertEquals(login.getString(R.string.login_succesful), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After the dialog button the login screen finishes, leaving ProfileActivity in front.
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInReturnsOkToTheCaller() {
        LoginActivity login = open(false);
        signIn(login, R.id.sign_in_face, LoginManager.buildResultIntent("bob@example.com"))
                .getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("bob@example.com", auth.getCurrentUser().getEmail());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isSuccessful", false));
        // The false startProfile path starts no activity; it only sets the result and finishes.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookWithAnAddressSignedInByGoogleIsRefused() {
        signIn(open(true), R.id.sign_in_button, GoogleSignIn.buildResultIntent("ann@example.com"));
        // Signs out so the second sign-in starts with no current user while the Google account
        // stays registered.
        auth.signOut();
        LoginActivity login = open(true);
        AlertDialog dialog = signIn(login, R.id.sign_in_face, LoginManager.buildResultIntent("ann@example.com"));
        assertEquals(login.getString(R.string.message_face_auth_1), shadowOf(dialog).getMessage());
        assertNull(auth.getCurrentUser());
        // After the refusal the Google button is enabled again, and dismissing the dialog keeps
        // the login screen open.
        assertTrue(login.findViewById(R.id.sign_in_button).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(login.isFinishing());
    }

    /** Opens ResetPassAlert from the login screen's "Forgot password?" button and sends the address. */
    private static String reset(String email) {
        // Each call opens a new login screen. The answer is read from the latest toast.
        LoginActivity login = open(true);
        login.findViewById(R.id.bt_forgot_pass).performClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.email)).setText(email);
        alert.findViewById(R.id.bt_ok).performClick();
        idle();
        // The dialog closes whether or not the mail could be sent.
        assertFalse(alert.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void resetSendsTheMail() {
        // The account must exist for the reset to succeed; an unknown address gets the failure
        // text below.
        auth.createUserWithEmailAndPassword("ann@example.com", "secret123");
        assertEquals("Password reset email sent", reset("ann@example.com"));
    }

    @Test
    public void resetWithAnEmptyOrUnknownAddressSendsNothing() {
        assertEquals("Enter a valid email", reset(""));
        assertEquals("Could not send the reset email", reset("nobody@example.com"));
    }
}
