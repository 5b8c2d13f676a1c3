/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api), written for this
 * project because the real Play services can't be used here. It names an API that a client adds.
 */
package com.google.android.gms.common.api;

/**
 * Names one API (places, location, ...) that a GoogleApiClient is built with.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Api{" + name + "}";
    }
}
