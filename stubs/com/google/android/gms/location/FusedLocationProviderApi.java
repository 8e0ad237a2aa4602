/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms:play-services-location,
 * served by Google's Maven only): the device's location, from whichever provider knows it best.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /**
     * The last known location of the device, or null when none is known.
     */
    Location getLastLocation(GoogleApiClient client);
}
