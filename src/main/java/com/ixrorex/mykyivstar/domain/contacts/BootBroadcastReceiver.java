/*
 * After the device boots, re-arms automatic contacts import and export if ContactsController
 * reports it enabled, then refreshes every widget. Alarms set through AlarmManager do not survive
 * a reboot, so scheduling has to start again here.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(BootBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            LOGGER.d("action boot complete");
            final IxrorexApplication app = (IxrorexApplication) context.getApplicationContext();

            final ContactsController contactsController = app.getContactsController();
            if (contactsController.isAutomaticImportExportEnabled()) {
                contactsController.startAutomaticImportExport();
            }
            // Widgets are refreshed whether or not the contacts feature is enabled.
            WidgetController widgetController = app.getWidgetController();
            widgetController.updateAllWidgets();
        }
    }
}
