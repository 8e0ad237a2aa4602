/*
 * Wraps the Pushwoosh PushManager for three operations: starting and registering the device for
 * pushes, unregistering it, and sending a map of user tags. start and stop catch every Exception
 * and only log it, so their callers never see a failure. sendTags has no such guard, and it
 * reports the asynchronous outcome only to the log.
 */
package com.ixrorex.mykyivstar.pushnotifications;

import android.content.Context;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;

import java.util.HashMap;
import java.util.Map;

public class PushwooshClient {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(PushwooshClient.class);

    public void start(Context context) {
        LOGGER.d("start");
        try {
            // onStartup runs before registerForPushNotifications; if either throws, the exception
            // is logged and the method returns normally.
            PushManager pushManager = PushManager.getInstance(context);
            // Start push manager.
            pushManager.onStartup(context);
            // Register for push notifications.
            pushManager.registerForPushNotifications();
        } catch (Exception e) {
            LOGGER.e("Failed to start Pushwoosh client.", e);
        }
    }

    public void stop(Context context) {
        LOGGER.d("stop");
        try {
            // Stopping only unregisters; the PushManager instance is fetched again here because
            // this class stores none.
            PushManager pushManager = PushManager.getInstance(context);
            // Unregister from push notifications.
            pushManager.unregisterForPushNotifications();
        } catch (Exception e) {
            LOGGER.e("Failed to stop Pushwoosh client.", e);
        }
    }

    public void sendTags(Context context, HashMap<String, Object> userNotificationTags) {
        LOGGER.d("sendTags");
        // Static call outside any try block, so an exception thrown here reaches the caller; the
        // success map and the error passed to the callback are only logged.
        PushManager.sendTags(context, userNotificationTags, new SendPushTagsCallBack() {
            @Override
            public void taskStarted() {
                LOGGER.d("taskStarted");
            }

            @Override
            public void onSentTagsSuccess(Map<String, String> map) {
                LOGGER.d("onSentTagsSuccess");
            }

            @Override
            public void onSentTagsError(Exception e) {
                LOGGER.e("onSentTagsError", e);
            }
        });
    }
}
