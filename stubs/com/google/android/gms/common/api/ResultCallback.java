/*
 * Stand-in for Google Play services' ResultCallback (com.google.android.gms:play-services-base, served
 * by Google's Maven only): hears the result of a PendingResult.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
