/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api), written for this
 * project because the real Play services can't be used here. Code 0 is success.
 */
package com.google.android.gms.common.api;

/**
 * Status code of an API call; zero means success.
 */
public final class Status {

    private static final int SUCCESS = 0;

    private final int statusCode;
    private final String statusMessage;

    /**
     * @param statusMessage what went wrong, or null on success
     */
    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
