/*
 * Stand-in for Google Play services' LatLngBounds (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): the smallest latitude/longitude rectangle holding some points.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    /**
     * Builds the bounds of the points included.
     */
    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            // No points give infinite corners here; Google Maps' builder throws.
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
