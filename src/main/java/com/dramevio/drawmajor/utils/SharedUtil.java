package com.dramevio.drawmajor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. MyApplication hands it the application context at start; every
 * getter answers the type's default (null, false, 0) for a missing key.
 */
public class SharedUtil {

    private static Context context;
    private static SharedPreferences preferences;

    public static void init(Context c) {
        context = c.getApplicationContext();
        preferences = context.getSharedPreferences("drawmajor", Context.MODE_PRIVATE);
    }

    public static Context context() {
        return context;
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    /** A null value removes the key, so getString answers null again. */
    public static void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
