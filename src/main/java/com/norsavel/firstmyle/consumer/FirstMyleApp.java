/*
 * Sets up the app's shared helpers once at process start, stores two launch flags and keeps the
 * application context statically; activities report their resume and pause here so other code can
 * tell whether one of them is in front.
 */
package com.norsavel.firstmyle.consumer;

import android.app.Application;
import android.content.Context;

import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.GoogleAnalyticsTracker;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;
import com.norsavel.firstmyle_lib.utils.NetworkUtils;

import io.branch.referral.Branch;

/**
 * The app's Application: sets up the app-wide helpers and tracks whether one of the app's
 * activities is in front.
 */
public class FirstMyleApp extends Application {

    private static Context context;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static so getAppContext can serve callers that have no Context; it stays null until this
        // line runs.
        context = getApplicationContext();

        SharedPref.init(this);
        LibSharedPref.init(this);
        ShowToast.init(this);
        LibShowToast.init(this);
        LibRestClient.init(this);
        GoogleAnalyticsTracker.init(this);

        LibSharedPref.setBooleanValue("CON_APP", true);
        LibSharedPref.setBooleanValue("isNetworkAvailable", NetworkUtils.isNetworkAvailable(this));

        Branch.getAutoInstance(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Activities call this from onResume and activityPaused from onPause; when one activity
     * replaces another, the new one resumes after the old one pauses, so the flag ends true.
     */
    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
