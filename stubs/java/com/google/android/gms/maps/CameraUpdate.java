/*
 * Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps), written for this
 * project because the real Play services maps can't be used here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by CameraUpdateFactory and applied by GoogleMap.animateCamera.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
