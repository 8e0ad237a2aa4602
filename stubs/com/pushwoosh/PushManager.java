/*
 * Stand-in for Pushwoosh 4's PushManager (com.pushwoosh, not served by any registry these machines
 * reach): registers the device for push notifications and sends the user's tags. There is no Pushwoosh
 * service here, so it keeps the registration state and the last tags sent.
 */
package com.pushwoosh;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushManager {

    private static PushManager instance;
    private static Map<String, String> sentTags;

    private boolean started;
    private boolean registered;

    private PushManager() {
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Starts the push manager when the app starts.
     */
    public void onStartup(Context context) {
        started = true;
    }

    public void registerForPushNotifications() {
        registered = true;
    }

    public void unregisterForPushNotifications() {
        registered = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Sends the tags of this device's user; the callback hears when the task starts and the tags sent.
     */
    public static void sendTags(Context context, Map<String, Object> tags, SendPushTagsCallBack callBack) {
        callBack.taskStarted();

        Map<String, String> tagValues = new HashMap<>();
        for (Map.Entry<String, Object> tag : tags.entrySet()) {
            tagValues.put(tag.getKey(), String.valueOf(tag.getValue()));
        }
        sentTags = Collections.unmodifiableMap(tagValues);

        callBack.onSentTagsSuccess(sentTags);
    }

    /**
     * The tags sent last, or null when none were sent.
     */
    public static Map<String, String> getSentTags() {
        return sentTags;
    }
}
