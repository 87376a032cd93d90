// In-memory stand-in for Firebase Realtime Database (firebase-database): no Google servers.
// The in-memory tree has no security rules, so nothing cancels a listener; the type is here for
// ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
