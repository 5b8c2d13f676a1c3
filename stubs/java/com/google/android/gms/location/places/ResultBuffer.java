/*
 * Part of the stand-in for Google Play services' Places (com.google.android.gms.location.places),
 * written for this project because Places of Play services is not available: the common base of
 * its result buffers.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * A status and a list of items; release() empties it.
 */
abstract class ResultBuffer<T> implements DataBuffer<T>, Result {

    private final Status status;
    private final List<T> items;

    ResultBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = new ArrayList<>(items);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T get(int position) {
        return items.get(position);
    }

    @Override
    public void release() {
        items.clear();
    }
}
