/*
 * Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms:play-services-maps, served
 * by Google's Maven only): the image a marker shows, made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable resource the image comes from.
     */
    public int getResourceId() {
        return resourceId;
    }
}
