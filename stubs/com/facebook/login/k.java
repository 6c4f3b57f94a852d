// Stand-in for the Facebook LoginManager under its shortened name (not served here): same object as LoginManager.
package com.facebook.login;

public class k extends LoginManager {
    private static final k INSTANCE = new k();

    /** getInstance */
    public static k b() {
        return INSTANCE;
    }

    /** logOut */
    public void a() {
        logOut();
    }
}
