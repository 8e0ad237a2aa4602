/*
 * Stand-in for Google Play services' CameraUpdate (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): where GoogleMap.animateCamera moves the camera to, made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** The width and height, in dp, of the whole world at zoom level 0. */
    private static final double WORLD_SIZE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.target = null;
        this.zoom = 0;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera position the update moves to, on a map of the given size in pixels.
     */
    CameraPosition apply(int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }

        // the bounds' share of the world's width, and of its height in the Mercator projection
        double west = bounds.southwest.longitude;
        double lngSpan = bounds.northeast.longitude - west;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double southY = mercatorY(bounds.southwest.latitude);
        double northY = mercatorY(bounds.northeast.latitude);
        double widthShare = lngSpan / 360;
        double heightShare = (northY - southY) / (2 * Math.PI);

        // the biggest zoom at which the bounds fit in the map inside the padding
        double widthDp = Math.max(width - 2 * padding, 1) / density;
        double heightDp = Math.max(height - 2 * padding, 1) / density;
        // One-point bounds make both shares 0 and the zoom infinite here, while Google Maps stops
        // at the map's maximum zoom.
        double fitZoom = Math.min(log2(widthDp / WORLD_SIZE / widthShare), log2(heightDp / WORLD_SIZE / heightShare));

        double centerLng = west + lngSpan / 2;
        if (centerLng > 180) {
            centerLng -= 360;
        }
        double centerLat = Math.toDegrees(Math.atan(Math.sinh((southY + northY) / 2)));
        return new CameraPosition(new LatLng(centerLat, centerLng), (float) fitZoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
