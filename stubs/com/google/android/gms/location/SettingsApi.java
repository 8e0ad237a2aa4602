/*
 * Stand-in for Google Play services' SettingsApi (com.google.android.gms:play-services-location, served
 * by Google's Maven only): checks whether the device's settings allow the app's location requests.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {

    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                LocationSettingsRequest request);
}
