/*
 * Stand-in for Crashlytics' Crashlytics kit (com.crashlytics.android, not served by any registry these
 * machines reach): the crash reporting kit, started with Fabric.with. There is no crash report service
 * here.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
