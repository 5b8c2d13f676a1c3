/*
 * Stand-in for Google Play services' AutocompletePrediction (com.google.android.gms.location.places),
 * written for this project because Places of Play services is not available.
 */
package com.google.android.gms.location.places;

/**
 * One place suggested for a typed text: its full description and its place id.
 */
public final class AutocompletePrediction {

    private final String description;
    private final String placeId;

    AutocompletePrediction(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        return description;
    }
}
