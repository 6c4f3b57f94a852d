// Stand-in for the Firebase Realtime Database ChildEventListener (not served here).
package com.google.firebase.database;

public interface a_2 {
    /** onChildRemoved */
    void a(b_2 snapshot);

    /** onChildChanged */
    void a(b_2 snapshot, String previousChildName);

    /** onCancelled */
    void a(c_2 error);

    /** onChildMoved */
    void b(b_2 snapshot, String previousChildName);

    /** onChildAdded */
    void c(b_2 snapshot, String previousChildName);
}
