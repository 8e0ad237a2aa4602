/*
 * Stand-in for Google Play services' CameraPosition (com.google.android.gms:play-services-maps, served
 * by Google's Maven only): where a GoogleMap's camera looks at, and how close.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
