/*
 * Holds process-wide chat state in static fields: the online chat user string and whether the chat
 * screen is open. Both go back to their defaults whenever the process restarts.
 */
package com.tallelin.lionsclub;

import android.app.Application;

public class FirebaseChatMainApp extends Application {
    private static String OnlineChatUser = "";
    private static boolean sIsChatActivityOpen = false;
    public static String getOnlineChatUser() {
        return OnlineChatUser;
    }
    public static void setOnlineChatUser(String onlineChatUser) {
        OnlineChatUser = onlineChatUser;
    }
    public static boolean isChatActivityOpen() {
        return sIsChatActivityOpen;
    }
    public static void setChatActivityOpen(boolean isChatActivityOpen) {
        sIsChatActivityOpen = isChatActivityOpen;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
