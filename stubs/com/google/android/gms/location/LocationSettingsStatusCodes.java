/*
 * Stand-in for Google Play services' LocationSettingsStatusCodes (com.google.android.gms:play-services-location,
 * served by Google's Maven only): the status codes of a location settings check.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** The settings allow the requests. */
    public static final int SUCCESS = 0;
    /** The settings do not allow the requests, and the user can change them. */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The settings do not allow the requests, and cannot be changed. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
