// Stand-in for the Firebase Auth FirebaseUser under its shortened name (not served here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class t extends FirebaseUser {
    t(String uid, String email) {
        super(uid, email);
    }

    /** getEmail */
    public String h() {
        return getEmail();
    }

    /** getUid */
    public String w() {
        return getUid();
    }

    /** sendEmailVerification: no mail leaves this process, so it always succeeds. */
    public Task<Void> E() {
        return Task.forResult(null);
    }
}
