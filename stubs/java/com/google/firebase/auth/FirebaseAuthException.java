// In-memory stand-in for Firebase Authentication (firebase-auth): no Google servers.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    private final String errorCode;

    FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
