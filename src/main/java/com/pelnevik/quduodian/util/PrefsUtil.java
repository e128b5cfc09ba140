/*
 * Every value is stored as a string in the private share_data preferences file, and get hands back
 * a String whatever type the caller passed in.
 */
package com.pelnevik.quduodian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in the app's shared preferences.
 */
public class PrefsUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // A null value goes on to putString, where a null string removes the key.
        putString(context, key, value == null ? null : value.toString());
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must be a String or null, or the cast throws ClassCastException.
        return prefs(context).getString(key, (String) defaultValue);
    }
}
