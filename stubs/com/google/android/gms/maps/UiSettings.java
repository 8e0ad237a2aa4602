/*
 * Stand-in for Google Play services' UiSettings (com.google.android.gms:play-services-maps, served by
 * Google's Maven only): which of its own controls a GoogleMap shows.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /**
     * Shows or hides the my location button; nothing is drawn here, so there is no button to show.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    /**
     * Shows or hides the map toolbar; nothing is drawn here, so there is no toolbar to show.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
