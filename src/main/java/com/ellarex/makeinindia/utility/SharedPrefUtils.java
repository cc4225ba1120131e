/*
 * Static helpers over one private preferences file named by PREF_NAME. Each call looks the file up
 * again from the given context, so any context of the app reaches the same store.
 */
package com.ellarex.makeinindia.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own preferences file.
 */
public class SharedPrefUtils {
    private static final String PREF_NAME = "make_in_india";

    private SharedPrefUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() changes the in-memory value at once and writes it to disk in the background, so
        // a read right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key that was stored under another type throws ClassCastException rather than
        // returning the default.
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
