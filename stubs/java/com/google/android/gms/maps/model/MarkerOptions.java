/*
 * Stand-in for Google Play services' MarkerOptions (com.google.android.gms.maps.model), written for
 * this project because the real Play services maps can't be used here.
 */
package com.google.android.gms.maps.model;

/**
 * What a new marker is made of, passed to GoogleMap.addMarker.
 */
public final class MarkerOptions {

    private LatLng position;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
