// Stand-in for com.google.android.gms.ads.InterstitialAd. No ad is ever served here:
// isLoaded() answers false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdRequest lastRequest;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // An unset ad unit id is not checked; the real class throws.
        lastRequest = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** Test hook: the request given to the last loadAd, or null. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
