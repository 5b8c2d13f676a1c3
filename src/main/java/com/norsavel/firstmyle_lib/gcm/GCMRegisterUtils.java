package com.norsavel.firstmyle_lib.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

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

    /**
     * Returns "" when no id is stored.
     */
    public static String getRegistrationId(Context context) {
        return getGCMPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Returns the stored id, or registers with GCM for senderId and stores the new id. Registering
     * blocks, so this must not run on the main thread.
     */
    public static String register(Context context, String senderId) throws IOException {
        String regId = getRegistrationId(context);
        if (regId.isEmpty()) {
            regId = GoogleCloudMessaging.getInstance(context).register(senderId);
            storeRegistrationId(context, regId);
        }
        return regId;
    }
}
