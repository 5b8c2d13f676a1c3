package com.norsavel.firstmyle_lib.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps this device's GCM registration id in its own preferences, so that clearing the app's
 * settings does not remove it; storing "" forgets it.
 */
public class GCMRegisterUtils {
    private static final String PREF_NAME = "GCM";
    private static final String PROPERTY_REG_ID = "registration_id";

    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void storeRegistrationId(Context context, String regId) {
        getGCMPreferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
    }
}
