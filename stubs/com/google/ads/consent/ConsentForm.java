// Stand-in for com.google.ads.consent.ConsentForm (Consent SDK). Nothing is drawn: load()
// reports loaded on the main looper; show() reports opened and, when a test chose a status
// with closeWith(...), closes at once with it. Otherwise the form stays open until close(...).
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private static ConsentStatus closeStatus;
    private static ConsentForm lastShown;

    private final ConsentFormListener listener;
    private boolean showing;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Test hook: the status the next shown form closes with; null leaves it open. */
    public static void closeWith(ConsentStatus status) {
        closeStatus = status;
    }

    /** Test hook: the form shown last, or null. */
    public static ConsentForm getLastShown() {
        return lastShown;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        showing = true;
        lastShown = this;
        if (listener != null) {
            listener.onConsentFormOpened();
        }
        if (closeStatus != null) {
            close(closeStatus);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Closes the form as if the user chose this status. */
    public void close(ConsentStatus status) {
        if (!showing) {
            return;
        }
        showing = false;
        if (listener != null) {
            listener.onConsentFormClosed(status, false);
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Both ad options are ignored here; in the Consent SDK they choose which choices the form
         * offers.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
