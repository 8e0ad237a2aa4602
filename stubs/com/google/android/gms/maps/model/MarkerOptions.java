/*
 * Stand-in for Google Play services' MarkerOptions (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): what a marker GoogleMap.addMarker puts on the map looks like.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * The marker's image; without one the marker shows the map's default pin.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
