package com.norsavel.firstmyle.consumer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsavel.firstmyle_lib.utils.LibSharedPref;

/**
 * Static access to the app's stored settings. It uses the same "PREF" preferences as the library's
 * LibSharedPref, so a value set through one is read through the other. init must run once, when
 * the app starts.
 */
public class SharedPref {

    public static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(LibSharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static void setStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void setBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
