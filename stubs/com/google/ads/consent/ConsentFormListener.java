// Stand-in for com.google.ads.consent.ConsentFormListener (Consent SDK); every callback does
// nothing unless overridden.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** onConsentFormLoaded */
    public void a() {
    }

    public void onConsentFormError(String reason) {
    }

    /** onConsentFormOpened */
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
