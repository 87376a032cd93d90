// In-memory stand-in for Firebase Instance ID (firebase-iid): one random token per install, kept
// for the process. No Google servers.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 152; i++) {
            sb.append(i == 11 ? ":APA91b" : "").append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        token = sb.toString();
    }

    public static FirebaseInstanceId getInstance() {
        return FirebaseApp.perProcess(FirebaseInstanceId.class, FirebaseInstanceId::new);
    }

    /** The instance's registration token: an 11-character id, ":APA91b", then random characters. */
    public String getToken() {
        return token;
    }
}
