/*
 * Immutable carrier for the fields of one incoming chat push. Every field is set once in the
 * constructor and read through getters by whoever subscribes to the event; there are no setters.
 */
package com.tallelin.lionsclub.event;

/**
 * Posted on EventBus by FCM_Messaging_Service instead of a notification while the sender's chat
 * is open.
 */
public class PushNotificationEvent {
    private String title;
    private String message;
    private String username;
    private String uid;
    private String fcmToken;

    public PushNotificationEvent(String title, String message, String username, String uid, String fcmToken) {
        this.title = title;
        this.message = message;
        this.username = username;
        this.uid = uid;
        this.fcmToken = fcmToken;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getFcmToken() {
        return fcmToken;
    }
}
