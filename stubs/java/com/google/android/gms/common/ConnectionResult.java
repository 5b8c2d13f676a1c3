/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), written for
 * this project because the real Play services can't be used here. It only carries an error code.
 */
package com.google.android.gms.common;

/**
 * The outcome of a failed connection attempt of a GoogleApiClient.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
