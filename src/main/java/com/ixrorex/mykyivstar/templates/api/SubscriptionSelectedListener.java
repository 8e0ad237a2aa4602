/*
 * Callback with no arguments, signalling that a subscription was selected.
 */
package com.ixrorex.mykyivstar.templates.api;

public interface SubscriptionSelectedListener {
    public void onSubscriptionSelected();
}
