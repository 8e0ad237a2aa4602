/*
 * Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms:play-services-location,
 * served by Google's Maven only): the location requests whose settings SettingsApi checks.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {

    /**
     * Builds a request for the location requests added to it.
     */
    public static class Builder {

        private final List<LocationRequest> locationRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest locationRequest) {
            locationRequests.add(locationRequest);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(locationRequests);
        }
    }

    private final List<LocationRequest> locationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        this.locationRequests = new ArrayList<>(locationRequests);
    }
}
