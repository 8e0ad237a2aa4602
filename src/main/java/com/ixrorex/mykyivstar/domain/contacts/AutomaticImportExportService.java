/*
 * Runs a contacts import/export every twelve hours by chaining one-shot wake-up alarms that start
 * this service. Each start sends a broadcast to AutomaticImportExportReceiver and records the send
 * time in ContactsController. It then arms the next alarm and stops itself. Scheduling from
 * outside also broadcasts at once when the recorded time is over twelve hours old, and stopping
 * cancels the alarm through a matching PendingIntent.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.util.Calendar;
import java.util.Date;

public class AutomaticImportExportService extends Service {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(AutomaticImportExportService.class);
    /**
     * Scheduling and cancelling must build equal PendingIntents, so both use this code; a
     * different code would leave the alarm uncancellable.
     */
    private static final int REQUEST_CODE = 1234;
    /**
     * 12 * 3600 * 1000 = 43,200,000 ms (twelve hours), small enough to compute in int; it serves
     * as both the alarm delay and the staleness threshold.
     */
    private static final long ALARM_TRIGGER_MILLISECONDS = 12 * 3600 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.d("onStartCommand");
        final ContactsController contactsController = ((IxrorexApplication) getApplicationContext()).getContactsController();
        sendAutomaticImportExportBroadcast(getApplicationContext(), contactsController);
        // The alarm fires once, so the next run is armed here; the broadcast above just stored the
        // current time, so the staleness check inside does not send a second one.
        startAutomaticImportExport(getApplicationContext());
        stopSelf(startId);
        return START_STICKY;
    }

    public static void startAutomaticImportExport(Context context) {
        long now = System.currentTimeMillis();
        LOGGER.d("setAlarm %s", new Date(now + ALARM_TRIGGER_MILLISECONDS).toString());
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        PendingIntent intent = getAutomaticImportExportIntent(context);
        if (intent != null) {
            // Setting an alarm with an equal PendingIntent replaces the earlier one, so repeated
            // scheduling keeps a single pending alarm.
            am.set(AlarmManager.RTC_WAKEUP, now + ALARM_TRIGGER_MILLISECONDS, getAutomaticImportExportIntent(context));
            ContactsController contactsController = ((IxrorexApplication) context.getApplicationContext()).getContactsController();
            if (shouldSendBroadcast(contactsController)) {
                sendAutomaticImportExportBroadcast(context, contactsController);
            }
        }
    }

    public static void stopAutomaticImportExport(Context context) {
        LOGGER.d("cancelAlarm()");
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(getAutomaticImportExportIntent(context));
    }

    private static PendingIntent getAutomaticImportExportIntent(Context context) {
        Intent intent = new Intent(context, AutomaticImportExportService.class);
        return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void sendAutomaticImportExportBroadcast(Context context, ContactsController contactsController) {
        LOGGER.d("sendAutomaticImportExportBroadcast()");
        Intent contactsReceiver = new Intent(context, AutomaticImportExportReceiver.class);
        contactsReceiver.setAction(AutomaticImportExportReceiver.AUTOMATIC_EXPORT_AND_IMPORT);
        context.sendBroadcast(contactsReceiver);
        contactsController.putLastContactsImportExportTime(Calendar.getInstance().getTime().getTime());
    }

    private static boolean shouldSendBroadcast(ContactsController contactsController) {
        long currentTime = Calendar.getInstance().getTime().getTime();
        long lastContactsImportExportTime = contactsController.getLastContactsImportExportTime();
        // Strict comparison: exactly twelve hours since the last run gives false, twelve hours
        // plus one millisecond gives true.
        return currentTime - lastContactsImportExportTime > ALARM_TRIGGER_MILLISECONDS;
    }
}
