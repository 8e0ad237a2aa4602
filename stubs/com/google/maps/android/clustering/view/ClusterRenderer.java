/*
 * Stand-in for Google Maps Android utils' ClusterRenderer (com.google.maps.android:android-maps-utils
 * 0.4.4, served by Google's Maven only): puts a ClusterManager's clusters on the map as markers.
 */
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {

    /**
     * Shows the clusters on the map in place of the ones shown before.
     */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    /**
     * The item the marker shows, or null when it shows no single item.
     */
    T getClusterItem(Marker marker);

    /**
     * The cluster the marker shows, or null when it shows no cluster of several items.
     */
    Cluster<T> getCluster(Marker marker);
}
