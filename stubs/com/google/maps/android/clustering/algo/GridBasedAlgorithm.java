/*
 * Stand-in for Google Maps Android utils' GridBasedAlgorithm (com.google.maps.android:android-maps-utils
 * 0.4.4, served by Google's Maven only): clusters the items that fall in the same square of a grid laid
 * over the map at the zoom level.
 */
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /** The side of a grid square, in dp. */
    private static final int GRID_SIZE = 100;
    /** The width and height, in dp, of the whole world at zoom level 0. */
    private static final double WORLD_SIZE = 256;

    private final List<T> items = new ArrayList<>();

    @Override
    public synchronized void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    @Override
    public synchronized Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        // the number of grid squares along each side of the world, in the Mercator projection
        long squares = (long) Math.ceil(WORLD_SIZE * Math.pow(2, zoom) / GRID_SIZE);

        Map<Long, GridCluster<T>> clusters = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double x = (position.longitude + 180) / 360;
            double sinLatitude = Math.sin(Math.toRadians(position.latitude));
            double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
            long column = Math.min(squares - 1, Math.max(0, (long) Math.floor(x * squares)));
            long row = Math.min(squares - 1, Math.max(0, (long) Math.floor(y * squares)));

            Long square = row * squares + column;
            GridCluster<T> cluster = clusters.get(square);
            if (cluster == null) {
                cluster = new GridCluster<>();
                clusters.put(square, cluster);
            }
            cluster.items.add(item);
        }
        return new LinkedHashSet<>(clusters.values());
    }

    /**
     * The items of one grid square, placed at their mean position.
     */
    private static class GridCluster<T extends ClusterItem> implements Cluster<T> {

        private final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double latitude = 0;
            double longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            return new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }
    }
}
