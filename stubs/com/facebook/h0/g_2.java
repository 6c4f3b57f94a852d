// Stand-in for the Facebook AppEventsLogger (not served here): app events are not recorded.
package com.facebook.h0;

import android.app.Application;

public final class g_2 {
    private g_2() {
    }

    /** activateApp: no-op. */
    public static void a(Application application) {
    }
}
