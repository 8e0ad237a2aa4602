/*
 * Stand-in for Google Play services' Marker (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): a marker on a GoogleMap, made by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> mapMarkers;
    private final LatLng position;
    private BitmapDescriptor icon;

    /**
     * Made by GoogleMap.addMarker, with the collection of the map's markers.
     */
    public Marker(Collection<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * The marker's image, or null for the map's default pin.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes the marker off the map.
     */
    public void remove() {
        mapMarkers.remove(this);
    }
}
