// In-memory stand-in for Firebase Realtime Database (firebase-database): no Google servers.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
