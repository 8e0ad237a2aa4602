/*
 * Stand-in for Google Maps Android utils' DefaultClusterRenderer
 * (com.google.maps.android:android-maps-utils 0.4.4, served by Google's Maven only): shows a cluster of
 * several items as one marker, and an item alone as its own marker, which it keeps while the item stays
 * alone. Subclasses set how an item's marker looks.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final GoogleMap map;
    private Map<T, Marker> itemMarkers = new IdentityHashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        markerItems.clear();
        Map<T, Marker> previousItemMarkers = itemMarkers;
        itemMarkers = new IdentityHashMap<>();

        for (Cluster<T> cluster : clusters) {
            if (cluster.getItems().size() > 1) {
                Marker marker = map.addMarker(new MarkerOptions().position(cluster.getPosition()));
                clusterMarkers.put(marker, cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                Marker marker = previousItemMarkers.remove(item);
                if (marker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    marker = map.addMarker(markerOptions);
                }
                itemMarkers.put(item, marker);
                markerItems.put(marker, item);
            }
        }

        // the items that are now in clusters, or gone
        for (Marker marker : previousItemMarkers.values()) {
            marker.remove();
        }
    }

    /**
     * Called before an item's marker is put on the map; sets how it looks.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * The marker of the item, or null when the item is not shown alone.
     */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    @Override
    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    @Override
    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }
}
