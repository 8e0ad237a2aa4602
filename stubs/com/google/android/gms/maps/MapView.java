/*
 * Stand-in for Google Play services' MapView (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): the view that shows a GoogleMap. There is no map renderer here: the view draws
 * nothing, and its GoogleMap keeps the camera, markers and listeners the app gives it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the view's map; to be called from the onCreate of the activity or fragment that shows it.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
            for (OnMapReadyCallback callback : waitingCallbacks) {
                deliverMap(callback);
            }
            waitingCallbacks.clear();
        }
    }

    /**
     * To be called from the onResume of the activity or fragment; nothing is drawn here, so there is no
     * drawing to resume.
     */
    public void onResume() {
    }

    /**
     * To be called from the onPause of the activity or fragment; nothing is drawn here, so there is no
     * drawing to pause.
     */
    public void onPause() {
    }

    /**
     * Hands the view's map to the callback on the main thread, once the map is made.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waitingCallbacks.add(callback);
        } else {
            deliverMap(callback);
        }
    }

    private void deliverMap(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
