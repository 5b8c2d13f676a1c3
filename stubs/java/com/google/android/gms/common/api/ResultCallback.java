/*
 * Stand-in for Google Play services' ResultCallback (com.google.android.gms.common.api), written
 * for this project because the real Play services can't be used here.
 */
package com.google.android.gms.common.api;

/**
 * Receives the result of a PendingResult on the main thread.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
