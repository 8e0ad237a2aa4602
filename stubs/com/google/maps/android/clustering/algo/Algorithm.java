/*
 * Stand-in for Google Maps Android utils' Algorithm (com.google.maps.android:android-maps-utils 0.4.4,
 * served by Google's Maven only): the way a ClusterManager groups its items into clusters.
 */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {

    void addItems(Collection<T> items);

    Collection<T> getItems();

    /**
     * The clusters of the items at the zoom level; an item alone is a cluster of one.
     */
    Set<? extends Cluster<T>> getClusters(double zoom);
}
