// Stand-in for FacebookSdk (not served here): there is nothing to initialise.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** No-op. */
    public static void fullyInitialize() {
    }
}
