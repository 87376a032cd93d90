/*
 * Fixed names for chat rooms, users, tokens, receivers, members, uid, name and online status, as
 * compile-time constants that Java inlines into the code that uses them.
 */
package com.tallelin.lionsclub.utils;

public class Constants {

    public static final String ARG_CHAT_ROOMS = "chat_rooms";
    public static final String ARG_USERS = "users";
    public static final String ARG_FIREBASE_TOKEN = "firebaseToken";
    public static final String ARG_RECEIVER = "receiver";
    public static final String ARG_RECEIVER_UID = "receiver_uid";
    /**
     * The field is named ARG_FRIENDS but its value is "members".
     */
    public static final String ARG_FRIENDS = "members";
    public static final String ARG_UID = "uid";
    public static final String NAME = "name";
    public static final String ONLINE = "online";

}
