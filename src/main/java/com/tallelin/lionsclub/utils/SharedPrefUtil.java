package com.tallelin.lionsclub.utils;

import android.content.Context;

/**
 * Writes into the app's default preferences file through SHFD.
 */
public class SharedPrefUtil {

    private Context mContext;

    public SharedPrefUtil(Context context) {
        this.mContext = context;
    }

    public void saveString(String key, String value) {
        SHFD.saveToPreferences(mContext, key, value);
    }
}
