/*
 * Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), written for
 * this project because play-services-gcm is not available and Google's servers are not called. The
 * message type is read from the pushed intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Reads pushed messages.
 */
public final class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * The intent's "message_type" extra; a message without it is a plain message
     * (MESSAGE_TYPE_MESSAGE).
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
