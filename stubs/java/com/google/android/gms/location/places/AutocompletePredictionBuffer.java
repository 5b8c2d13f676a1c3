/*
 * Stand-in for Google Play services' AutocompletePredictionBuffer
 * (com.google.android.gms.location.places), written for this project because Places of Play
 * services is not available.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * The predictions for one autocomplete query.
 */
public final class AutocompletePredictionBuffer extends ResultBuffer<AutocompletePrediction> {

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(status, predictions);
    }
}
