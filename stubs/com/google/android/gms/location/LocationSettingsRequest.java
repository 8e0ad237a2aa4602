/*
 * Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms:play-services-location,
 * served by Google's Maven only): the location requests whose settings SettingsApi checks.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    /**
     * Builds a request for the location requests added to it.
     */
    public static class Builder {

        /**
         * The settings check here only asks whether location is on, whatever the requests.
         */
        public Builder addLocationRequest(LocationRequest locationRequest) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }

    private LocationSettingsRequest() {
    }
}
