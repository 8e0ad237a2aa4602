/*
 * Stand-in for Google Play services' GoogleAnalytics (com.google.android.gms:play-services-analytics,
 * served by Google's Maven only): makes the app's trackers. There is no Analytics service here, so the
 * trackers keep the hits they are sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<Integer, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Returns the tracker configured by the given xml resource, made on the first call.
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = trackers.get(configResId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(configResId, tracker);
        }
        return tracker;
    }

    /**
     * In a dry run hits are not dispatched to the service; there is no service here, so they never are.
     */
    public void setDryRun(boolean dryRun) {
    }
}
