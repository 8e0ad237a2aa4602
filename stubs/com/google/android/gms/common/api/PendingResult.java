/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base, served by
 * Google's Maven only): the result of a call to a Play services API, handed to a callback on the main
 * thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    /**
     * Result fixed here; Play services' PendingResult is abstract.
     */
    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Hands the result to the callback on the main thread.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
