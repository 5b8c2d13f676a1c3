/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location), written
 * for this project because the real Play services can't be used here.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the location API.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
