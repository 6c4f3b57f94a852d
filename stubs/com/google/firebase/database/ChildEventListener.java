// Stand-in for the Firebase Realtime Database ChildEventListener (not served here).
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildRemoved(DataSnapshot snapshot);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onChildAdded(DataSnapshot snapshot, String previousChildName);
}
