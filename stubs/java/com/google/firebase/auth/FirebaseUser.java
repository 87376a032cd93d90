// In-memory stand-in for Firebase Authentication (firebase-auth): no Google servers.
package com.google.firebase.auth;

/**
 * Keeps only uid and email, unlike Firebase's FirebaseUser.
 */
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

    @Override
    public String toString() {
        return "FirebaseUser{" + uid + ", " + email + "}";
    }
}
