package com.norsavel.firstmyle.consumer.home;

import org.junit.rules.ExternalResource;

/**
 * Spinner selections reported as on a device, at the next layout (use as a JUnit @Rule).
 * Robolectric's own spinner calls the listener inside setSelection(int), before a screen has set
 * what the listener uses, and even for the position -1, which a device never reports.
 */
public class DeviceSpinner extends ExternalResource {
    private static final String KEY = "robolectric.useRealSpinnerSelection";

    @Override
    protected void before() {
        System.setProperty(KEY, "true");
    }

    @Override
    protected void after() {
        System.clearProperty(KEY);
    }
}
