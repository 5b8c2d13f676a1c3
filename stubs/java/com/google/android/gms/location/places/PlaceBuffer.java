/*
 * Stand-in for Google Play services' PlaceBuffer (com.google.android.gms.location.places), written
 * for this project because Places of Play services is not available.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The places found for a place-details query.
 */
public final class PlaceBuffer extends ResultBuffer<Place> {

    PlaceBuffer(Status status, List<Place> places) {
        super(status, places);
    }
}
