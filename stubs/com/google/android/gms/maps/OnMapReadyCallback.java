/*
 * Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms:play-services-maps,
 * served by Google's Maven only): gets a MapView's map once it is made.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
