/*
 * Stand-in for Google Play services' DataBuffer (com.google.android.gms.common.data), written for
 * this project because the real Play services can't be used here.
 */
package com.google.android.gms.common.data;

/**
 * A list of results that is read by index and released when done.
 */
public interface DataBuffer<T> {

    int getCount();

    T get(int position);

    void release();
}
