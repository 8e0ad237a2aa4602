/*
 * Updates the widgets' views by passing requests from the caller to RemoteViewsUpdater. The bulk
 * methods take the list of widget ids from WidgetController and update each widget. The other
 * methods pass one call straight through. The subscription methods look up the widget's selected
 * subscription in the shared list, move one step, save the new number and redraw that widget.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;

import java.util.List;

/**
 * Class for updating widget view
 */
public class WidgetViewUpdater {

    private final WidgetController widgetController;
    private final RemoteViewsUpdater remoteViewsUpdater;

    public WidgetViewUpdater(RemoteViewsUpdater remoteViewsUpdater, WidgetController widgetController) {
        this.widgetController = widgetController;
        this.remoteViewsUpdater = remoteViewsUpdater;
    }

    /**
     * Updates every widget id the controller returns; an empty array updates nothing.
     */
    public void updateData() {
        final int[] appWidgetIds = widgetController.getAllWidgetsId();
        for (int widgetId : appWidgetIds) {
            remoteViewsUpdater.updateData(widgetId);
        }
    }

    public void updateNoLogin() {
        final int[] appWidgetIds = widgetController.getAllWidgetsId();
        for (int widgetId : appWidgetIds) {
            remoteViewsUpdater.updateNoLogin(widgetId);
        }
    }

    /**
     * Passes no widget id, unlike the bulk methods above.
     */
    public void showProgress() {
        remoteViewsUpdater.setProgressBarVisibility(true);
    }

    public void enableRefresh() {
        remoteViewsUpdater.enableRefresh();
    }

    public void disableRefresh(long timeFrame) {
        remoteViewsUpdater.disableRefresh(timeFrame);
    }

    /**
     * Moves forward one position, with no wrap-around.
     */
    public void onNextSubscription(int widgetId) throws ClassNotFoundException {
        WidgetData widgetsData = widgetController.getWidgetData();
        List<WidgetSubscription> subscriptions = widgetsData.getSubscriptionList();

        WidgetSubscription subscriptionSelected = widgetController.getSelectedSubscription(widgetId);
        int currentPosition = subscriptions.indexOf(subscriptionSelected);
        // indexOf returns -1 when the selection is absent from the list, so nothing changes.
        if (currentPosition < 0) {
            return;
        }

        int size = subscriptions.size();
        // The pre-increment moves to the next index; with size 3 and selection at 2 it becomes 3,
        // so the call stops at the last entry.
        if (size <= ++currentPosition) {
            return;
        }

        WidgetSubscription nextSubscription = subscriptions.get(currentPosition);
        // Saves the new number, then redraws only this widget.
        widgetController.updateWidgetConfiguration(widgetId, nextSubscription.getNumber());
        remoteViewsUpdater.updateData(widgetId);
    }

    public void onPrevSubscription(int widgetId) throws ClassNotFoundException {
        WidgetData widgetsData = widgetController.getWidgetData();
        List<WidgetSubscription> subscriptions = widgetsData.getSubscriptionList();

        WidgetSubscription subscriptionSelected = widgetController.getSelectedSubscription(widgetId);
        int currentPosition = subscriptions.indexOf(subscriptionSelected);
        // An absent selection gives -1 then -2, and index 0 gives -1, so both return; index 2
        // steps to 1.
        if (--currentPosition < 0) {
            return;
        }

        WidgetSubscription prevSubscription = subscriptions.get(currentPosition);
        widgetController.updateWidgetConfiguration(widgetId, prevSubscription.getNumber());
        remoteViewsUpdater.updateData(widgetId);
    }
}
