/*
 * Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), written for
 * this project because play-services-gcm is not available and Google's servers are not called. The
 * message type is read from the pushed intent; registration makes its id on this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Reads pushed messages and registers this app for them.
 */
public final class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging instance;

    private final Context context;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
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

    /**
     * A registration id for this app, made on the first call from the package name and a random
     * UUID, and the same one on later calls. It declares IOException as the registration of the
     * real service does, for callers that catch it; here it is not thrown.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = context.getPackageName() + ":" + UUID.randomUUID();
        }
        return registrationId;
    }
}
