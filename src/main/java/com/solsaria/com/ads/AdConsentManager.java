/*
 * Keeps the user's ad-personalization choice as a stored boolean under personalizedAdsKey and
 * turns it into AdMob ad requests. requestConsent asks the Consent SDK for the current status and
 * stores true or false directly when the status is known. When the status is not known and the
 * request is in the EEA or its location is unknown, showConsentForm loads a form whose close
 * callback stores the choice; elsewhere it stores true. buildAdRequest reads the flag, defaulting
 * to true, and adds the non-personalized extra when it is false. One shared instance holds
 * whichever context the latest getInstance call passed in.
 */
package com.solsaria.com.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.solsaria.com.R;
import com.solsaria.com.utils.PreferenceHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class AdConsentManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdConsentManager instance;
    /**
     * Preference key for the flag: true means personalized ads, false means non-personalized.
     */
    public static String personalizedAdsKey = "NPA_PERSONALIZED";

    /**
     * showConsentForm casts this to Activity, so the form path expects an Activity context.
     */
    Context context;
    /**
     * Set before load so that the onConsentFormLoaded callback can show this same form.
     */
    ConsentForm consentForm;

    /**
     * Every call overwrites the context, even on an existing instance, so later consent and ad
     * calls use the most recent caller's context.
     */
    public static AdConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConsentManager();
        }
        instance.setContext(context);
        return instance;
    }

    /**
     * Build ad request according to user consent.
     *
     * @return AdRequest to load ad with
     */
    public AdRequest buildAdRequest() {
        // Called here as well as in requestConsent, so each public entry point sets up the helper
        // itself before using it.
        PreferenceHelper.init(context);
        // An absent flag reads as true, so until a consent answer is stored, ads are requested as
        // personalized.
        if (PreferenceHelper.getBoolean(personalizedAdsKey, true)) {
            // Request an ad without any additional arguments.
            return new AdRequest.Builder().build();
        }
        // Passing npa=1 through the AdMobAdapter extras asks AdMob for non-personalized ads, for
        // example after the user picks that option in the form.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Request ads that are non-personalized.
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Refreshes the consent status and stores whether personalized ads are allowed.
     */
    public void requestConsent() {
        PreferenceHelper.init(context);
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {context.getString(R.string.id_editor)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.i("Ads", consentStatus.name());
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    PreferenceHelper.putBoolean(personalizedAdsKey, true);
                    return;
                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    PreferenceHelper.putBoolean(personalizedAdsKey, false);
                    return;
                } else if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    showConsentForm();
                    return;
                }
                // Reached when the status is not known and the request is outside the EEA, so
                // personalized ads are stored as allowed.
                PreferenceHelper.putBoolean(personalizedAdsKey, true);
            }

            // A failed update leaves any stored flag unchanged, so buildAdRequest keeps the last
            // answer or the default true.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * This method shows the consent form and asks the user whether they want to see personalized ads
     */
    private void showConsentForm() {
        // If the resource string is not a valid URL, the error is logged and the builder receives
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(context.getString(R.string.url_privacy));
        } catch (MalformedURLException e) {
            Log.e("ads", "Error processing privacy policy url", e);
        }
        ConsentForm.Builder form = new ConsentForm.Builder(context, privacyUrl);
        // Sets the listener to be notified of events in the form life cycle.
        form.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // The form loads asynchronously, so by then the context may be null or its
                // activity finishing; showing is skipped in that case, and any exception from the
                // cast or show is logged.
                try {
                    // Consent form loaded successfully.
                    if (context == null || ((Activity) context).isFinishing()) {
                        return;
                    }
                    consentForm.show();
                } catch (Exception e) {
                    Log.e("ads", "Error showing consent form", e);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form failed to load.
                Log.e("ads", "Error loading consent form: " + errorDescription);
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than PERSONALIZED stores false; userPrefersAdFree is not used.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    PreferenceHelper.putBoolean(personalizedAdsKey, true);
                } else {
                    PreferenceHelper.putBoolean(personalizedAdsKey, false);
                }
            }
        });
        // Both options are offered, and the user's pick arrives in onConsentFormClosed.
        form.withPersonalizedAdsOption();
        form.withNonPersonalizedAdsOption();
        consentForm = form.build();
        consentForm.load();
    }
}
