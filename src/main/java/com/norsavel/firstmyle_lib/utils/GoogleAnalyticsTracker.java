package com.norsavel.firstmyle_lib.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's one analytics tracker; init must run once, when the app starts.
 */
public class GoogleAnalyticsTracker {

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    private static Context context;
    private static Tracker tracker;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized Tracker tracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
