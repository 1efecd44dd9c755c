/*
 * Stores and reads boolean and long settings in the app's private shared preferences.
 */
package com.green.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value shares the private "config" file. A key written with putBoolean and read with
 * getLong makes SharedPreferences throw ClassCastException, so each key keeps one type.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "config";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after a put already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * defValue comes back only when the key was never stored; a stored false is returned as false.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }
}
