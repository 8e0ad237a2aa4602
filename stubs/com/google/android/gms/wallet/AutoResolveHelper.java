/*
 * Stand-in for Google Pay's com.google.android.gms.wallet.AutoResolveHelper: resolves a task that needs the user by
 * starting its sheet, whose result comes back to the activity's onActivityResult with the request code.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    private AutoResolveHelper() {
    }

    /**
     * Opens the Google Pay sheet of the task for a result with the request code.
     */
    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PaymentsClient.Sheet.class), requestCode);
    }
}
