/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms:play-services-location,
 * served by Google's Maven only): how accurate the location updates an app asks for should be.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * The settings check here only asks whether location is on, whatever the priority.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
