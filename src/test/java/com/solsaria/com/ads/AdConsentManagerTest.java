/*
 * Checks that the consent status from ConsentInformation reaches the ads: it must be stored under
 * AdConsentManager.personalizedAdsKey and appear as the AdMob "npa" extra on both banner and
 * interstitial requests. The consent form shows only when the status is unknown and the location
 * is in the EEA. ConsentInformation is a singleton, so tearDown puts its status and EEA flag back
 * for the next test.
 */
package com.solsaria.com.ads;

import static com.google.ads.consent.ConsentStatus.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsaria.com.Home;
import com.solsaria.com.R;
import com.solsaria.com.TestSupport;
import com.solsaria.com.utils.PreferenceHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConsentManagerTest {
    private final ConsentInformation info = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
    private AdConsentManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
    }

    @After
    public void tearDown() {
        // The singleton outlives the test, so its answer would otherwise leak into the next one.
        info.setConsentStatus(UNKNOWN);
        info.setRequestLocationInEeaOrUnknown(false);
    }

    /** "1": non-personalized ads */
    private static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        // Returns null when no AdMob extras bundle is attached. In these tests that is how a
        // personalized request looks.
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void homeStoresTheAnswerAndBannerAndInterstitialFollowIt() throws Exception {
        info.setConsentStatus(NON_PERSONALIZED);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TestSupport.idle();
        // Building Home alone is enough to store the NON_PERSONALIZED answer as false.
        assertFalse(PreferenceHelper.getBoolean(AdConsentManager.personalizedAdsKey, true));

        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        TestSupport.idle();
        // The dashboard tab holds the banner adView_2, which must carry npa "1".
        assertEquals("1", npa(((AdView) home.findViewById(R.id.adView_2)).getLastRequest()));

        // the next Home loads its interstitial
        Robolectric.buildActivity(Home.class).setup();
        // The interstitial lives in a static field, so a second Home's request is read through
        // reflection.
        Field ad = InterstitialAds.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertEquals("1", npa(((InterstitialAd) ad.get(null)).getLastRequest()));
    }

    private void answer(ConsentStatus status, boolean inEea, ConsentStatus formChoice, String npa) {
        // Stores the opposite of the expected answer (true when npa "1" is expected), so the
        // assertion passes only if requestConsent overwrites it.
        PreferenceHelper.putBoolean(AdConsentManager.personalizedAdsKey, npa != null);
        info.setConsentStatus(status);
        info.setRequestLocationInEeaOrUnknown(inEea);
        manager.requestConsent();
        TestSupport.idle();
        // A form is expected only when a form choice is given. Closing it with that choice acts as
        // the user's answer.
        if (formChoice != null) {
            assertTrue(ConsentForm.getLastShown().isShowing());
            ConsentForm.getLastShown().close(formChoice);
        }
        assertEquals(npa, npa(manager.buildAdRequest()));
    }

    @Test
    public void eachConsentAnswerSetsTheRequests() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        manager = AdConsentManager.getInstance(activity);
        // With nothing stored yet, the request carries no npa extra.
        assertNull(npa(manager.buildAdRequest()));
        // Worked cases: a known status applies without a form, inside or outside the EEA. UNKNOWN
        // outside the EEA stays personalized with no form. UNKNOWN inside the EEA shows the form,
        // whose choice decides, and closing it with UNKNOWN falls back to npa "1".
        answer(PERSONALIZED, true, null, null);
        answer(NON_PERSONALIZED, false, null, "1");
        answer(UNKNOWN, false, null, null);
        answer(UNKNOWN, true, NON_PERSONALIZED, "1");
        answer(UNKNOWN, true, PERSONALIZED, null);
        answer(UNKNOWN, true, UNKNOWN, "1");

        // no form over a closing activity
        activity.finish();
        // Once the activity is finishing, requestConsent must not show a form.
        manager.requestConsent();
        TestSupport.idle();
        assertFalse(ConsentForm.getLastShown().isShowing());
    }
}
