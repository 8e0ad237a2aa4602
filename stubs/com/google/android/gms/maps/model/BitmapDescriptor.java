/*
 * Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms:play-services-maps, served
 * by Google's Maven only): the image a marker shows, made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
