/*
 * Schedules a one-shot wake-up alarm whose broadcast returns to this receiver, which then calls
 * enableRefresh on the application's widget view updater. setAlarm and cancelAlarm build the same
 * PendingIntent, so cancelAlarm targets the alarm that setAlarm scheduled.
 */
package com.ixrorex.mykyivstar.presentation.widgets.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorex.mykyivstar.IxrorexApplication;

public class WidgetAlarm extends BroadcastReceiver {

    private static final String ENABLE_REFRESH_ACTION = "com.ixrorex.mykyivstar.widgets.ENABLE_REFRESH_ACTION";

    public void setAlarm(Context context, long intervalMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // intervalMillis is used as an absolute wall-clock trigger time under RTC_WAKEUP, not as a
        // delay from now. A time already in the past fires right away.
        am.set(AlarmManager.RTC_WAKEUP, intervalMillis, getAlarmIntent(context));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    private PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, WidgetAlarm.class);
        intent.setAction(ENABLE_REFRESH_ACTION);
        // Request code 0 and FLAG_UPDATE_CURRENT give every call a matching PendingIntent, so each
        // setAlarm replaces the previous alarm instead of adding another one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ENABLE_REFRESH_ACTION.equals(intent.getAction())) {
            IxrorexApplication ixrorexApplication = (IxrorexApplication) context.getApplicationContext();
            ixrorexApplication.getWidgetViewUpdater().enableRefresh();
        }
    }
}
