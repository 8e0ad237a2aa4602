/*
 * Builds the notification a background service posts, after creating or updating a notification
 * channel whose id, name and description are all the service name; the class only holds this
 * static helper and cannot be instantiated.
 */
package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class BackgroundServicesUtils {


    private BackgroundServicesUtils() {
    }


    public static Notification getServiceNotification(Context context, String backgroundServiceName) {
        // Notification channels exist only from API 26 (O); on older versions the method returns
        // null, so callers must cope with a null notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    backgroundServiceName,
                    backgroundServiceName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(backgroundServiceName);
            // Clearing the sound makes the channel silent, so the notification appears without an
            // alert tone.
            channel.setSound(null, null);
            // Re-creating a channel with an id that already exists is allowed by the platform, so
            // calling this on every service start does not add duplicate channels.
            notificationManager.createNotificationChannel(channel);
            return new Notification.Builder(context, backgroundServiceName)
                    .setContentTitle(backgroundServiceName)
                    .setContentText("Service started")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .build();
        }
        return null;
    }

}
