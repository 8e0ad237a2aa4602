/*
 * Stand-in for Google Maps Android utils' Cluster (com.google.maps.android:android-maps-utils 0.4.4,
 * served by Google's Maven only): items close enough on the map to be shown as one marker.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();
}
