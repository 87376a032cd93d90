// In-memory stand-in for Firebase Realtime Database (firebase-database): thrown, as by the real
// library, for input it cannot operate on (here: a path with a character keys may not hold).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
