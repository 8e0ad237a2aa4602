/*
 * Runs as a foreground service only so that UpdateResetEventsReceiver stays registered at runtime
 * for shutdown, reboot and HTC quickboot power-off. onCreate builds the notification and registers
 * the receiver. onDestroy undoes both in reverse order, so each start must be paired with a stop
 * to release the receiver. Once one of these actions arrives, the receiver clears the stored
 * widget update limits.
 */
package com.ixrorex.mykyivstar.presentation.widgets.background_services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.ixrorex.mykyivstar.presentation.widgets.utils.BackgroundServicesUtils;

public class UpdateResetService extends Service {

    /*
     * Foreground service that listens for device shutdown and reboot events (including HTC
     * quickboot power off) and removes the stored widget update limits when one arrives.
     */

    private static final String LOG_TAG = "UPDATE_RESET_SRV";
    /**
     * Must be non-zero and differ from ScreenStateService's id so both notifications can be shown
     * at once.
     */
    private static final int FOREGROUND_SERVICE_ID = 847852;

    public static final String ACTION_HTC_QUICKBOOT_POWEROFF = "com.htc.intent.action.QUICKBOOT_POWEROFF";

    private UpdateResetEventsReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // A null notification leaves the service running without foreground status.
        Notification notification = BackgroundServicesUtils.getServiceNotification(this, "Update reset service");
        // set this service to foreground mode
        if (notification != null) {
            startForeground(FOREGROUND_SERVICE_ID, notification);
        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction(Intent.ACTION_REBOOT);
        intentFilter.addAction(ACTION_HTC_QUICKBOOT_POWEROFF);

        receiver = new UpdateResetEventsReceiver();
        // A runtime registration lasts only while this service exists; the receiver sees no events
        // once the service is destroyed.
        registerReceiver(receiver, intentFilter);

        Log.d(LOG_TAG, "Start update reset service...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegates to the base class, so the default restart behaviour of Service applies.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

        // exclude this service from foreground mode
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }

        Log.d(LOG_TAG, "Stop update reset service.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
