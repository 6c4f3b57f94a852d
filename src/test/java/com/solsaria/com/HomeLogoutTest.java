/*
 * Follows a signed-in user through Home's options menu. With an account created before Home
 * starts, profileMenuItem is visible and the profile entry opens ProfileActivity. Logout clears
 * the FirebaseAuth user, toasts and hides that item, and the same profile entry then leads to
 * LoginActivity.
 */
package com.solsaria.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.firebase.auth.FirebaseAuth;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.ui.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeLogoutTest {

    @Test
    public void menuLogsOutAndProfileThenAsksForLogin() throws Exception {
        TestSupport.freshInstall();
        // Granted up front, because a denied location result would finish Home before the menu
        // could be checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret123");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Idling lets Home react to the signed-in user before the menu state is read.
        TestSupport.idle();
        ShadowActivity shadow = shadowOf(home);
        assertTrue(home.profileMenuItem.isVisible());
        shadow.clickMenuItem(R.id.menu_profile);
        assertEquals(ProfileActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.menu_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Bye!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.profileMenuItem.isVisible());
        shadow.clickMenuItem(R.id.menu_profile);
        // The same menu id now resolves to the login screen, showing the choice depends on the
        // current user and not on the item.
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
