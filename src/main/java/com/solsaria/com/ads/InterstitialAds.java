/*
 * Holds one shared interstitial ad for the app. loadAd creates a fresh ad for the given context,
 * sets its unit id and loads it with a consent-aware request from AdConsentManager; callers check
 * isLoaded before calling show.
 */
package com.solsaria.com.ads;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.solsaria.com.R;

public class InterstitialAds {
    private static InterstitialAds instance;

    private static InterstitialAd interstitialAd;

    private static Context appContext;

    private InterstitialAds() {
    }

    public static InterstitialAds getInstance() {
        if (instance == null) {
            instance = new InterstitialAds();
        }
        return instance;
    }

    public void loadAd(Context context) {
        appContext = context;
        // Each call replaces the previous ad object, so isLoaded and show refer to the latest
        // load.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(appContext.getString(R.string.intersticial_1));
        interstitialAd.loadAd(AdConsentManager.getInstance(appContext).buildAdRequest());
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        interstitialAd.show();
    }
}
