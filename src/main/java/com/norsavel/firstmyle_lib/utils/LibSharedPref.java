package com.norsavel.firstmyle_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's stored settings, kept in the "PREF" preferences. init must run once,
 * when the app starts.
 */
public class LibSharedPref {

    public static final String PREF_NAME = "PREF";

    public static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static String getStringValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void setStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns false when nothing is stored under key.
     */
    public static boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static void setBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 when nothing is stored under key.
     */
    public static int getIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static void setIntValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
