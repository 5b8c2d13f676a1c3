/*
 * Stand-in for Google Play services' Place (com.google.android.gms.location.places), written for
 * this project because Places of Play services is not available. Places are the ones the GeoDataApi
 * stand-in holds.
 */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place with its details.
 */
public final class Place {

    private final String id;
    private final String name;
    private final String address;
    private final String phoneNumber;
    private final Uri websiteUri;
    final LatLng latLng;

    Place(String id, String name, String address, String phoneNumber, Uri websiteUri, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    /**
     * The phone number, or an empty text when the place has none.
     */
    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The website, or null when the place has none.
     */
    public Uri getWebsiteUri() {
        return websiteUri;
    }
}
