// In-memory stand-in for Firebase Authentication (firebase-auth): no Google servers.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    FirebaseAuthException(String message) {
        super(message);
    }
}
