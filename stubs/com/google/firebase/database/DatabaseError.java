// Stand-in for the Firebase Realtime Database DatabaseError (not served here): the in-memory tree never
// cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
