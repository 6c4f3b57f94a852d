// Stand-in for com.google.ads.consent.ConsentInformation (Consent SDK). There is no consent server:
// the status and the EEA flag are whatever a test set (default UNKNOWN, outside the EEA), and an
// update request answers with them on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEeaOrUnknown = false;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        final ConsentStatus status = consentStatus;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    /** Test hook: the status the next update answers with. */
    public void setConsentStatus(ConsentStatus consentStatus) {
        // Kept in memory only, unlike the Consent SDK, which stores the status in shared
        // preferences.
        this.consentStatus = consentStatus;
    }

    /** Test hook: what isRequestLocationInEeaOrUnknown() answers. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        this.inEeaOrUnknown = inEeaOrUnknown;
    }
}
