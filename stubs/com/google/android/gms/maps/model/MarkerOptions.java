/*
 * Stand-in for Google Play services' MarkerOptions (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): what a marker GoogleMap.addMarker puts on the map looks like.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * The marker's image; nothing is drawn here, so the image is not kept.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
