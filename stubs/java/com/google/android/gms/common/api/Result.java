/*
 * Stand-in for Google Play services' Result (com.google.android.gms.common.api), written for this
 * project because the real Play services can't be used here.
 */
package com.google.android.gms.common.api;

/**
 * The answer of an API call, with its status.
 */
public interface Result {

    Status getStatus();
}
