/*
 * Wraps the private "windata" preferences file. setString writes in the background through apply,
 * and getString returns "" for any key never stored.
 */
package com.zalsanix.windata.Provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server's settings as strings in the app's preferences.
 */
public class PrefManager {

    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("windata", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }
}
