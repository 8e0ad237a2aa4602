/*
 * Process-wide singleton around a Google Analytics Tracker built from the global_tracker XML
 * resource, sending screen-view and event hits.
 */
package com.ixrorex.mykyivstar.presentation.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrorex.mykyivstar.R;

public class IxrorexAnalytics {

    private static IxrorexAnalytics instance = null;

    private Tracker tracker;

    protected IxrorexAnalytics(@NonNull Context applicationContext) {
        GoogleAnalytics googleAnalyticsInstance = GoogleAnalytics.getInstance(applicationContext);
        tracker = googleAnalyticsInstance.newTracker(R.xml.global_tracker);
        // Turning dry run off means hits are actually dispatched rather than only logged locally.
        googleAnalyticsInstance.setDryRun(false);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static IxrorexAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new IxrorexAnalytics(context);
        }

        return instance;
    }

    public void trackScreen(String name) {
        // The screen name stays set on the tracker, so later event hits from trackAction also
        // carry it.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackAction(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
