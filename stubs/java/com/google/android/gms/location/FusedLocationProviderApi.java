/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location),
 * written for this project because the real Play services can't be used here. It reads the
 * device's LocationManager instead of the Play services location service.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Gives the device location.
 */
public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * The newest last known location over all of the LocationManager's providers, or null if no
     * provider has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
