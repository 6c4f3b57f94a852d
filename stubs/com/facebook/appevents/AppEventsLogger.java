// Stand-in for the Facebook AppEventsLogger (not served here): app events are not recorded.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    /** No-op. */
    public static void activateApp(Application application) {
    }
}
