// Stand-in for com.google.ads.consent.ConsentForm (Consent SDK). Nothing is drawn: a() (load)
// reports loaded on the main looper; b() (show) reports opened and, when a test chose a status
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

    /** load */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    /** show */
    public void b() {
        showing = true;
        lastShown = this;
        if (listener != null) {
            listener.b();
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

        /** withPersonalizedAdsOption */
        public Builder c() {
            return this;
        }

        /** withNonPersonalizedAdsOption */
        public Builder b() {
            return this;
        }

        /** build */
        public ConsentForm a() {
            return new ConsentForm(listener);
        }
    }
}
