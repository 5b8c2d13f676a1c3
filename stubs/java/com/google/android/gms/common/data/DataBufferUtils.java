/*
 * Stand-in for Google Play services' DataBufferUtils (com.google.android.gms.common.data), written
 * for this project because the real Play services can't be used here.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;

/**
 * Helpers for data buffers.
 */
public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    /**
     * Copies every item of the buffer into a new list, then releases the buffer.
     */
    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        ArrayList<T> items = new ArrayList<>(buffer.getCount());
        try {
            for (int i = 0; i < buffer.getCount(); i++) {
                items.add(buffer.get(i));
            }
        } finally {
            buffer.release();
        }
        return items;
    }
}
