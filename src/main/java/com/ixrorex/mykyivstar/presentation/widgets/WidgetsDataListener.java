/*
 * Callbacks that report either that widget data arrived or that fetching it failed.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

public interface WidgetsDataListener {
    void onReceived();

    void onError();
}
