/*
 * Keeps a foreground service alive while a receiver waits for the screen to come on. When it does,
 * the receiver reads each widget provider's queued widget ids from the "widget_pref" preferences
 * and removes that entry. It then sends each provider with queued ids one update broadcast, and
 * finally stops the service. Stopping the service makes onDestroy unregister the receiver and drop
 * the notification. isScreenOff is a separate static check of all displays that no code in this
 * file calls.
 */
package com.ixrorex.mykyivstar.presentation.widgets.background_services;

import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;

import com.ixrorex.mykyivstar.presentation.widgets.broadcast.BaseWidgetProvider;
import com.ixrorex.mykyivstar.presentation.widgets.utils.BackgroundServicesUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class ScreenStateService extends Service {

    /*
     * Foreground service that waits for the screen to be switched on and then sends update
     * broadcasts for the widgets whose updates were queued, clears the queues and stops itself.
     */

    private static final String LOG_TAG = "SCR_STATE_SRV";
    /**
     * Notification id for startForeground; it must be non-zero, and it differs from
     * UpdateResetService's id so the two notifications don't replace each other.
     */
    private static final int FOREGROUND_SERVICE_ID = 124578;

    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private ScreenStateReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // A null notification skips startForeground, so the service then runs without foreground
        // status.
        Notification notification = BackgroundServicesUtils.getServiceNotification(this, "Screen state service");
        // set this service to foreground mode
        if (notification != null) {
            startForeground(FOREGROUND_SERVICE_ID, notification);
        }

        // ACTION_SCREEN_ON reaches only receivers registered at runtime, so the receiver lives
        // only as long as this service.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

        receiver = new ScreenStateReceiver();
        registerReceiver(receiver, intentFilter);

        Log.d(LOG_TAG, "Start screen state service...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

        // exclude this service from foreground mode
        if (Build.VERSION.SDK_INT >= 26) {
            // Passing true also removes the notification.
            stopForeground(true);
        }

        Log.d(LOG_TAG, "Stop screen state service.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    /**
     * Returns true only if every display reports STATE_OFF; any other state, such as ON or DOZE,
     * gives false. If there are no displays it returns true. Example: built-in display off and an
     * external one on gives false.
     */
    public static boolean isScreenOff(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        boolean screenOff = true;
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                screenOff = false;
            }
        }
        return screenOff;
    }

    private static class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                resumeUpdates(context);
                Log.d(LOG_TAG, "Screen switch on");
            }
        }

        /**
         * Both a null and an empty queue still clear the entry, but send nothing for that
         * provider.
         */
        private static void resumeUpdates(Context context) {
            Log.d(LOG_TAG, "Resume updates");
            SharedPreferences sharedPreferences = context.getSharedPreferences("widget_pref", MODE_PRIVATE);
            Set<Class<? extends BaseWidgetProvider>> providers = WidgetUtils.getWidgetProvidersSet();
            for (Class<? extends BaseWidgetProvider> provider : providers) {
                // The key must match the one used when ids are queued; a provider class named
                // SmallWidget maps to "widget_queue_ids_SmallWidget".
                String widgetQueueToUpdateIdsKey = "widget_queue_ids_" + provider.getSimpleName();
                // The set is read before clearUpdateQueue removes the key, so the ids survive for
                // the broadcast.
                Set<String> queueToUpdate = sharedPreferences.getStringSet(widgetQueueToUpdateIdsKey, null);
                clearUpdateQueue(context, provider);
                if (queueToUpdate != null && !queueToUpdate.isEmpty()) {
                    updateQueuedWidgets(context, provider, queueToUpdate);
                }
            }

            // stop current service to exclude it from foreground mode
            context.stopService(new Intent(context, ScreenStateService.class));
        }

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background.
         */
        private static void clearUpdateQueue(Context context, Class<? extends BaseWidgetProvider> providerClass) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("widget_pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String widgetQueueToUpdateIdsKey = "widget_queue_ids_" + providerClass.getSimpleName();
            editor.remove(widgetQueueToUpdateIdsKey);
            editor.apply();
        }

        /**
         * Set iteration order is unspecified, so the id order in the array is arbitrary. Each
         * entry must be a decimal integer string, or parseInt throws NumberFormatException.
         */
        private static void updateQueuedWidgets(Context context, Class<? extends BaseWidgetProvider> providerClass, Set<String> queueToUpdate) {
            int[] widgetArray = new int[queueToUpdate.size()];
            Iterator<String> iterator = queueToUpdate.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                widgetArray[i] = Integer.parseInt(iterator.next());
                i++;
            }

            Log.d(LOG_TAG, "Send request to update widgets (" + providerClass.getSimpleName() + "): " + Arrays.toString(widgetArray));
            // An explicit intent, so only this provider class receives the update for these ids.
            Intent updateWidget = new Intent(context, providerClass);
            updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetArray);
            updateWidget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.sendBroadcast(updateWidget);
        }

    }

}
