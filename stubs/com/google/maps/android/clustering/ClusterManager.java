/*
 * Stand-in for Google Maps Android utils' ClusterManager (com.google.maps.android:android-maps-utils
 * 0.4.4, served by Google's Maven only): groups the items into clusters with its algorithm, at the map's
 * zoom, and has its renderer put them on the map as markers. Registered as the map's camera idle and
 * marker click listener, it clusters again when the zoom changes and hands a marker click on to the
 * cluster or item click listener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.Collections;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {

    /**
     * Hears when a cluster's marker is clicked.
     */
    public interface OnClusterClickListener<T extends ClusterItem> {

        /**
         * @return true if the listener took care of the click
         */
        boolean onClusterClick(Cluster<T> cluster);
    }

    /**
     * Hears when a single item's marker is clicked.
     */
    public interface OnClusterItemClickListener<T extends ClusterItem> {

        /**
         * @return true if the listener took care of the click
         */
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private Algorithm<T> algorithm;
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private float clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.algorithm = new PreCachingAlgorithmDecorator<>(new GridBasedAlgorithm<T>());
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * Replaces the renderer; the markers of the one before are taken off the map.
     */
    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
        this.renderer = renderer;
        cluster();
    }

    /**
     * Replaces the algorithm, which gets the items of the one before.
     */
    public void setAlgorithm(Algorithm<T> algorithm) {
        algorithm.addItems(this.algorithm.getItems());
        this.algorithm = algorithm;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /**
     * Adds items; they are on the map after the next {@link #cluster()}.
     */
    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
    }

    /**
     * Groups the items into clusters at the map's zoom and puts them on the map.
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(algorithm.getClusters(clusteredZoom));
    }

    /**
     * Clusters again when the camera stopped at another zoom.
     */
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    /**
     * Hands the click of an item's or a cluster's marker on to its listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        return false;
    }
}
