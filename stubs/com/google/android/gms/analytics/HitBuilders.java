/*
 * Stand-in for Google Play services' HitBuilders (com.google.android.gms:play-services-analytics, served
 * by Google's Maven only): build the parameters of the hits a Tracker sends.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** The parameter that names the kind of a hit. */
    public static final String HIT_TYPE = "&t";
    /** The parameter that names the screen a hit belongs to. */
    public static final String SCREEN_NAME = "&cd";
    public static final String CATEGORY = "&ec";
    public static final String ACTION = "&ea";
    public static final String LABEL = "&el";

    /**
     * Builds a screen view hit.
     */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put(HIT_TYPE, "screenview");
            return params;
        }
    }

    /**
     * Builds an event hit.
     */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            params.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put(ACTION, action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put(LABEL, label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
