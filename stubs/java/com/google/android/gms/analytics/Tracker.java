/*
 * Stand-in for Google Play services' analytics Tracker (com.google.android.gms.analytics), written
 * for this project because hits must not go to Google's servers: a sent hit is logged and dropped.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends hits for one tracking id.
 */
public final class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Logs the hit, with the tracking id added under "tid", and drops it.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<>(hit);
        fields.put("tid", trackingId);
        Log.i(TAG, "hit dropped: " + fields);
    }
}
