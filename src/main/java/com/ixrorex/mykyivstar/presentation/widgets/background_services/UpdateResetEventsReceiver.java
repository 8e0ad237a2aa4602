/*
 * Reacts to any intent with a non-null action by deleting every "widget_pref" entry whose key
 * starts with the first-update, last-click or update-suspend prefix. All removals go out in one
 * apply, and the number removed is logged.
 */
package com.ixrorex.mykyivstar.presentation.widgets.background_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

public class UpdateResetEventsReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "UPDATE_RESET_RCV";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(LOG_TAG, "UpdateResetEventsReceiver get action = " + action);

        // The action's value is not checked, so every registered action clears the entries.
        if (action == null) return;

        removeFirstUpdateSign(context);
    }

    private void removeFirstUpdateSign(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Removals are queued on the editor and applied after the loop, so the key set is never
        // changed while it is iterated.
        Set<String> keys = sharedPreferences.getAll().keySet();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int countItems = 0;
        for (String key : keys) {
            if (key.startsWith("widget_first_update_") || key.startsWith("widget_update_last_click_") || key.startsWith("widget_is_update_suspend_")) {
                editor.remove(key);
                countItems++;
            }
        }
        editor.apply();
        Log.d(LOG_TAG, countItems + " items were deleted.");
    }

}
