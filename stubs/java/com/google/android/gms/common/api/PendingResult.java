/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api), written
 * for this project because the real Play services can't be used here.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * A result that is waited for (await) or handed to a callback on the main thread.
 */
public abstract class PendingResult<R extends Result> {

    /**
     * Blocks until the result is there, at most the given time.
     */
    public abstract R await(long time, TimeUnit unit);

    /**
     * Delivers the result to the callback on the main thread, after this call returns.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
