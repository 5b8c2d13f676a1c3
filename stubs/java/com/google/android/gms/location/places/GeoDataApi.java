/*
 * Stand-in for Google Play services' GeoDataApi (com.google.android.gms.location.places), written
 * for this project because Places of Play services is not available and Google's servers are not
 * called. It answers from a small list of places that it holds (neighbourhoods of Bengaluru and
 * two elsewhere in India).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Place autocomplete and place details over the places held here.
 */
public final class GeoDataApi {

    private static final int SUCCESS = 0;
    private static final int NOT_CONNECTED = 17;
    private static final int NOT_FOUND = 9011;
    private static final int MAX_PREDICTIONS = 5;

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            place("fm-place-indiranagar", "Indiranagar", "Indiranagar, Bengaluru, Karnataka, India",
                    12.9719, 77.6412),
            place("fm-place-koramangala", "Koramangala", "Koramangala, Bengaluru, Karnataka, India",
                    12.9352, 77.6245),
            place("fm-place-hsr-layout", "HSR Layout", "HSR Layout, Bengaluru, Karnataka, India",
                    12.9121, 77.6446),
            place("fm-place-jayanagar", "Jayanagar", "Jayanagar, Bengaluru, Karnataka, India",
                    12.9308, 77.5838),
            place("fm-place-whitefield", "Whitefield", "Whitefield, Bengaluru, Karnataka, India",
                    12.9698, 77.7500),
            place("fm-place-malleshwaram", "Malleshwaram", "Malleshwaram, Bengaluru, Karnataka, India",
                    13.0031, 77.5643),
            place("fm-place-mg-road", "MG Road", "MG Road, Bengaluru, Karnataka, India",
                    12.9757, 77.6057),
            place("fm-place-bellandur", "Bellandur", "Bellandur, Bengaluru, Karnataka, India",
                    12.9304, 77.6784),
            place("fm-place-hebbal", "Hebbal", "Hebbal, Bengaluru, Karnataka, India",
                    13.0358, 77.5970),
            place("fm-place-electronic-city", "Electronic City",
                    "Electronic City, Bengaluru, Karnataka, India", 12.8452, 77.6602),
            place("fm-place-bandra-west", "Bandra West", "Bandra West, Mumbai, Maharashtra, India",
                    19.0596, 72.8295),
            place("fm-place-connaught-place", "Connaught Place", "Connaught Place, New Delhi, Delhi, India",
                    28.6315, 77.2167)));

    GeoDataApi() {
    }

    private static Place place(String id, String name, String address, double lat, double lng) {
        return new Place(id, name, address, "", null, new LatLng(lat, lng));
    }

    /**
     * Places whose address has, for every word of the text, a word starting with it (case is
     * ignored). Places inside the bounds come first; at most five are given. A client that is not
     * connected gets a failed status.
     *
     * @param bounds may be null
     * @param filter not used: the app passes null
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String text, LatLngBounds bounds, AutocompleteFilter filter) {
        if (!client.isConnected()) {
            return new ReadyResult<>(new AutocompletePredictionBuffer(notConnected(),
                    Collections.<AutocompletePrediction>emptyList()));
        }
        List<String> queryWords = words(text);
        List<Place> inside = new ArrayList<>();
        List<Place> outside = new ArrayList<>();
        if (!queryWords.isEmpty()) {
            for (Place place : PLACES) {
                if (matches(queryWords, words(place.getAddress().toString()))) {
                    if (bounds == null || bounds.contains(place.latLng)) {
                        inside.add(place);
                    } else {
                        outside.add(place);
                    }
                }
            }
        }
        inside.addAll(outside);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : inside) {
            if (predictions.size() == MAX_PREDICTIONS) {
                break;
            }
            predictions.add(new AutocompletePrediction(place.getAddress().toString(), place.getId()));
        }
        return new ReadyResult<>(new AutocompletePredictionBuffer(new Status(SUCCESS, null), predictions));
    }

    /**
     * The places with the given ids, in that order; unknown ids are skipped. When none is known the
     * status says not found. A client that is not connected gets a failed status.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        if (!client.isConnected()) {
            return new ReadyResult<>(new PlaceBuffer(notConnected(), Collections.<Place>emptyList()));
        }
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            for (Place place : PLACES) {
                if (place.getId().equals(id)) {
                    found.add(place);
                }
            }
        }
        Status status = found.isEmpty()
                ? new Status(NOT_FOUND, "no place with id " + Arrays.toString(placeIds))
                : new Status(SUCCESS, null);
        return new ReadyResult<>(new PlaceBuffer(status, found));
    }

    private static Status notConnected() {
        return new Status(NOT_CONNECTED, "GoogleApiClient is not connected");
    }

    private static boolean matches(List<String> queryWords, List<String> placeWords) {
        for (String queryWord : queryWords) {
            boolean found = false;
            for (String placeWord : placeWords) {
                if (placeWord.startsWith(queryWord)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
