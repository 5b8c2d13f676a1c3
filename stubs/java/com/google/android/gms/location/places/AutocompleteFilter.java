/*
 * Stand-in for Google Play services' AutocompleteFilter (com.google.android.gms.location.places),
 * written for this project because Places of Play services is not available. The app passes null
 * for it, so it has no settings.
 */
package com.google.android.gms.location.places;

/**
 * Restriction of autocomplete results; the app uses none.
 */
public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
