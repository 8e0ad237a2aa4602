/*
 * Stand-in for Google Play services' Result (com.google.android.gms:play-services-base, served by
 * Google's Maven only): the result of a call to a Play services API.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
