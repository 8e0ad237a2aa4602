/*
 * Provides named locks that span threads by storing a boolean flag under lockId + "_SYNC_LOCK" in
 * the shared preferences; lock polls until the flag is clear and then sets it, and unlock removes
 * it. Every lock must be matched by an unlock with the same id, or later callers wait out the full
 * timeout.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

class RequestSynchronizer {
    private static final String LOG_TAG = "REQUEST_SYNC";
    private static final String LOG_THREAD = "Thread ";

    private RequestSynchronizer() {
    }

    static void lock(Context context, String lockId) {
        SharedPreferences sp = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE);
        String actualSPSyncKey = lockId + "_SYNC_LOCK";

        int timeout = 0;
        // Polls every 300 ms for up to 400 tries; after that the caller continues without setting
        // the flag.
        while (timeout < 400) { // 120 seconds
            if (!sp.getBoolean(actualSPSyncKey, false)) {
                SharedPreferences.Editor spEdit = sp.edit();
                spEdit.putBoolean(actualSPSyncKey, true);
                spEdit.apply();
                break;
            }
            // Logs the wait only once, on the first busy check.
            if (timeout == 0) {
                Log.d(LOG_TAG, LOG_THREAD + Thread.currentThread().getId()
                        + " is waiting for another thread to complete requests. LockId = " + lockId);
            }
            SystemClock.sleep(300);
            timeout += 1;
        }
        Log.d(LOG_TAG, LOG_THREAD + Thread.currentThread().getId()
                + " will continue running. LockId = " + lockId + "; By timeout = " + (timeout == 400)
                + "; counter = " + timeout);
    }

    static void unlock(Context context, String lockId) {
        String actualSPSyncKey = lockId + "_SYNC_LOCK";
        SharedPreferences.Editor spEdit = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE).edit();
        // The key is removed rather than set to false, so lock's default of false reads it as
        // free.
        spEdit.remove(actualSPSyncKey);
        spEdit.apply();

        Log.d(LOG_TAG, LOG_THREAD + Thread.currentThread().getId()
                + " has freed access for other threads. LockId = " + lockId);
    }
}
