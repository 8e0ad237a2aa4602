/*
 * Forwards every broadcast it receives to the single SubscriptionService instance, which
 * dispatches by action and ignores an intent with no action.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SubscriptionServiceReceiver extends BroadcastReceiver {
    private static final SubscriptionService subscriptionService = SubscriptionService.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        subscriptionService.onNewIntent(context, intent);
    }
}
