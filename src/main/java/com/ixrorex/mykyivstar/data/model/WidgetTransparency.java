/*
 * Lists the three background transparency levels of a widget, each pairing the percentage label
 * returned by toString with the drawable resource that draws that background.
 */
package com.ixrorex.mykyivstar.data.model;

import com.ixrorex.mykyivstar.R;

/**
 * Transparency of the widget background
 */
public enum WidgetTransparency {
    /**
     * Also the default transparency of a new WidgetConfiguration.
     */
    TRANSPARENCY_0("0%", R.drawable.widget_bkg_transparency_0),
    TRANSPARENCY_50("50%", R.drawable.widget_bkg_transparency_50),
    TRANSPARENCY_100("100%", R.drawable.widget_bkg_transparency_100);

    private final String label;
    private final int drawableId;

    WidgetTransparency(String label, int drawableId) {
        this.label = label;
        this.drawableId = drawableId;
    }

    /**
     * @return the widget background drawable for this transparency
     */
    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public String toString() {
        return label;
    }
}
