/*
 * Stand-in for Pushwoosh 4's SendPushTagsCallBack (com.pushwoosh, not served by any registry these
 * machines reach): hears how PushManager.sendTags goes.
 */
package com.pushwoosh;

import java.util.Map;

public interface SendPushTagsCallBack {

    void taskStarted();

    void onSentTagsSuccess(Map<String, String> tags);

    void onSentTagsError(Exception e);
}
