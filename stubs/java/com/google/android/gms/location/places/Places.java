/*
 * Stand-in for Google Play services' Places (com.google.android.gms.location.places), written for
 * this project because Places of Play services is not available.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the places APIs.
 */
public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
