/*
 * Stand-in for Google Play services' Tracker (com.google.android.gms:play-services-analytics, served by
 * Google's Maven only): sends the app's hits. There is no Analytics service here, so it keeps them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    /**
     * Sets the screen name that goes with every hit sent from now on.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sends a hit built by {@link HitBuilders}.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey(HitBuilders.SCREEN_NAME)) {
            hit.put(HitBuilders.SCREEN_NAME, screenName);
        }
        hits.add(hit);
    }

    /**
     * The hits sent so far, oldest first.
     */
    public List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(hits);
    }
}
