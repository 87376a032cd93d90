/*
 * Wraps the private SharedPreferences file "MyGroupChat" to store, read and clear a single email
 * value, committing each write synchronously.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    private String PREF_NAME = "MyGroupChat";
    private String KEY_EMAIL = "email";
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor editor;

    public AppPreference(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = mPreferences.edit();
    }

    public void setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    public String getEmail() {
        // Returns null when no email has been stored or after clear().
        return mPreferences.getString(KEY_EMAIL, null);
    }


    public void clear() {
        editor.clear();
        editor.commit();
    }
}
