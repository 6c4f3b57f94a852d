// Stand-in for the Firebase Realtime Database ValueEventListener (not served here).
package com.google.firebase.database;

public interface q {
    /** onDataChange */
    void a(b_2 snapshot);

    /** onCancelled */
    void a(c_2 error);
}
