/*
 * Stand-in for Google Maps Android utils' PreCachingAlgorithmDecorator
 * (com.google.maps.android:android-maps-utils 0.4.4, served by Google's Maven only): keeps the clusters
 * another algorithm made for each whole zoom level, until the items change.
 */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {

    private final Algorithm<T> algorithm;
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<>();

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public synchronized void addItems(Collection<T> items) {
        algorithm.addItems(items);
        cache.clear();
    }

    @Override
    public Collection<T> getItems() {
        return algorithm.getItems();
    }

    /**
     * The clusters at the whole zoom level below the given one.
     */
    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        int wholeZoom = (int) zoom;
        Set<? extends Cluster<T>> clusters = cache.get(wholeZoom);
        if (clusters == null) {
            clusters = algorithm.getClusters(wholeZoom);
            cache.put(wholeZoom, clusters);
        }
        return clusters;
    }
}
