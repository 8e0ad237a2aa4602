/*
 * Forwards every broadcast it receives to the single AccountService instance, whose onNewIntent
 * picks a handler by action and ignores a null action.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccountServiceReceiver extends BroadcastReceiver {
    private static final AccountService accountService = AccountService.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        accountService.onNewIntent(context, intent);
    }
}
