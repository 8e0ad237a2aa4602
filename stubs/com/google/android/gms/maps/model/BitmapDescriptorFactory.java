/*
 * Stand-in for Google Play services' BitmapDescriptorFactory (com.google.android.gms:play-services-maps,
 * served by Google's Maven only): makes the images markers show.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * The image of a drawable resource.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
