/*
 * Hands the automatic contacts export-and-import broadcast to the application's ContactsController
 * and ignores intents with any other action.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

public class AutomaticImportExportReceiver extends BroadcastReceiver {

    public static final String AUTOMATIC_EXPORT_AND_IMPORT = "com.ixrorex.contacts.AUTOMATIC_EXPORT_AND_IMPORT";

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(AutomaticImportExportReceiver.class);
    /**
     * Passed to automaticExportAndImport on every broadcast-triggered run.
     */
    private static final int RETRY_COUNT = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context must be an IxrorexApplication, or the cast throws a
        // ClassCastException.
        if (AUTOMATIC_EXPORT_AND_IMPORT.equals(intent.getAction())) {
            LOGGER.d("AUTOMATIC_EXPORT_AND_IMPORT");
            ((IxrorexApplication) context.getApplicationContext()).getContactsController().automaticExportAndImport(RETRY_COUNT);
        }
    }
}
