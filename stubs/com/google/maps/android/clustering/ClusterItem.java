/*
 * Stand-in for Google Maps Android utils' ClusterItem (com.google.maps.android:android-maps-utils 0.4.4,
 * served by Google's Maven only): a point a ClusterManager puts on the map, alone or in a cluster.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
