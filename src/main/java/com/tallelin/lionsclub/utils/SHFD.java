/*
 * Application subclass that stores itself in a static field when the platform creates it, and
 * offers static helpers that read and write string, boolean and int values in the app's default
 * SharedPreferences. The static getters return that stored instance, so they work only after
 * onCreate has run. Each helper switches to the application context first, so any Context may be
 * passed in. Writes use apply, which updates memory at once and saves to disk in the background,
 * while clearData uses commit, which blocks until the write ends.
 */
package com.tallelin.lionsclub.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SHFD extends Application {

    private static SHFD sInstance;
    SharedPreferences preferences;

    public static synchronized SHFD getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        // Before onCreate runs, sInstance is null and this call throws NullPointerException.
        return sInstance.getApplicationContext();
    }

    public static void saveToPreferences(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void saveToPreferences(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * A null context returns "" rather than defValue, so readFromPreferences(null, "k", "x") gives
     * "".
     */
    public static String readFromPreferences(Context context, String key, String defValue) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            return sp.getString(key, defValue);
        }else{
            return "";
        }
    }

    /**
     * A null context returns false whatever defValue is.
     */
    public static boolean readFromPreferences(Context context, String key, boolean defValue) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            return sp.getBoolean(key, defValue);
        }
        return false;
    }

    public static void saveToPreferences(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * A null context returns 0 whatever defValue is.
     */
    public static int readFromPreferences(Context context, String key, int defValue) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            return sp.getInt(key, defValue);
        }
        return 0;
    }

    /**
     * There is no null check here, so a null context throws. It removes every key in the default
     * preferences, including ones saved by the helpers above.
     */
    public static void clearData(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
