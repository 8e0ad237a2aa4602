package com.ixrorex.mykyivstar.data.model;

import java.util.List;

/**
 * Data received for the widgets: the subscriptions and the limit of the refresh clicks
 */
public class WidgetData {
    private List<WidgetSubscription> subscriptionList;
    private int blockRefreshClickTimeFrame;
    private int blockRefreshClickNr;

    public List<WidgetSubscription> getSubscriptionList() {
        return subscriptionList;
    }

    /**
     * @return time frame, in milliseconds, in which at most {@link #getBlockRefreshClickNr()} refresh clicks are permitted
     */
    public int getBlockRefreshClickTimeFrame() {
        return blockRefreshClickTimeFrame;
    }

    /**
     * @return number of refresh clicks permitted in {@link #getBlockRefreshClickTimeFrame()}
     */
    public int getBlockRefreshClickNr() {
        return blockRefreshClickNr;
    }
}
