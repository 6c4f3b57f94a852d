// Stand-in for FacebookSdk (not served here): there is nothing to initialise.
package com.facebook;

public final class o {
    private o() {
    }

    /** sdkInitialize: no-op. */
    public static void c() {
    }
}
