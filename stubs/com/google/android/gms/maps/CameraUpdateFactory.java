/*
 * Stand-in for Google Play services' CameraUpdateFactory (com.google.android.gms:play-services-maps,
 * served by Google's Maven only): makes the CameraUpdates that GoogleMap.animateCamera applies.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Centers the camera on the point, at the zoom level.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Centers the camera on the bounds, at the biggest zoom level that shows all of them inside the
     * padding, in pixels, from the map's edges.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
