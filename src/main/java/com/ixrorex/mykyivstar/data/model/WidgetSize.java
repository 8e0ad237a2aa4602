package com.ixrorex.mykyivstar.data.model;

/**
 * Widget size in home screen cells
 */
public enum WidgetSize {
    /**
     * Constants are width x height in cells; declaration order sets ordinal().
     */
    WIDGET_1x1,
    WIDGET_2x1,
    WIDGET_3x2,
    WIDGET_4x1
}
