// Stand-in for the Firebase Auth FirebaseUser (not served here): a user kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** No mail leaves this process, so it always succeeds. */
    public Task<Void> sendEmailVerification() {
        return Task.forResult(null);
    }
}
