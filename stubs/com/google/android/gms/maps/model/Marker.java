/*
 * Stand-in for Google Play services' Marker (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): a marker on a GoogleMap, made by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> mapMarkers;
    private final LatLng position;

    /**
     * Made by GoogleMap.addMarker, with the collection of the map's markers.
     */
    public Marker(Collection<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Sets the marker's image; nothing is drawn here, so there is no image to change.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    /**
     * Takes the marker off the map.
     */
    public void remove() {
        mapMarkers.remove(this);
    }
}
