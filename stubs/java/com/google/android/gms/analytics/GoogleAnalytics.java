/*
 * Stand-in for Google Play services' GoogleAnalytics (com.google.android.gms.analytics), written for
 * this project because the real analytics can't be combined with the other Play services parts and
 * would send hits to Google's servers.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Makes trackers.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
