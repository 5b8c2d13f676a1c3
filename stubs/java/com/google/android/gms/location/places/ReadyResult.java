/*
 * Part of the stand-in for Google Play services' Places (com.google.android.gms.location.places),
 * written for this project because Places of Play services is not available: a PendingResult whose
 * result is already known.
 */
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

/**
 * Holds a result computed when the request was made.
 */
final class ReadyResult<R extends Result> extends PendingResult<R> {

    private final R result;

    ReadyResult(R result) {
        this.result = result;
    }

    @Override
    public R await(long time, TimeUnit unit) {
        return result;
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
