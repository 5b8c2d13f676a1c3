/*
 * Stand-in for Google Play services' CameraPosition (com.google.android.gms.maps.model), written
 * for this project because the real Play services maps can't be used here.
 */
package com.google.android.gms.maps.model;

/**
 * Where a map looks: the point at the centre of the view and the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
