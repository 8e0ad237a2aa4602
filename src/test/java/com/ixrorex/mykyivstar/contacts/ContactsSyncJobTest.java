/*
 * Checks the automatic contacts sync under Robolectric. Each test grants the contacts permissions,
 * sets the stored sync flag, resets the fake backend and then starts the app. Robolectric only
 * records service starts, so every wait also calls StartedServices.run(), which creates and runs
 * those services. That call is what makes the export and import actually happen. Alarms come from
 * the shadow AlarmManager: the first test fires the scheduled alarm by hand and expects logout to
 * clear it, the second advances the main looper's clock to reach a retry, and the third sends boot
 * broadcasts.
 */
package com.ixrorex.mykyivstar.contacts;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.domain.contacts.AutomaticImportExportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the automatic sync on, an alarm exports then imports the contacts every 12 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncJobTest {

    /**
     * 12 * 3600 * 1000 = 43,200,000 ms. That fits in int arithmetic and is widened to long on
     * assignment.
     */
    private static final long TWELVE_HOURS = 12 * 3600 * 1000;

    @Test
    public void afterLoginTheAlarmSyncsTheContactsUntilLogout() {
        // The fake contacts provider must be installed before the app starts, so the first sync
        // reads and writes it.
        DeviceContactsProvider device = DeviceContactsProvider.install();
        // The sync is enabled before startup, so the login path sees it on and schedules the
        // alarm.
        turnSyncOn();
        AppRun.backend().reset();
        // Taken before the app starts, so the alarm is set after this instant and its trigger must
        // lie at least 12 h beyond it.
        long loginTime = System.currentTimeMillis();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);

        // at login: the alarm, and a first sync: nothing to export, the backend's contacts come in
        run.waitFor(() -> StartedServices.run() && device.contacts().size() == 3);
        // The earliest pending alarm is taken to be the sync alarm.
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Example: with a login at t ms, the trigger must be at least t + 43,200,000.
        assertTrue(alarm.triggerAtTime >= loginTime + TWELVE_HOURS);

        // the alarm: the device's contacts go out
        device.add("Petro Ivanenko", "0660001122");
        // Firing the alarm only records the service start it causes, hence StartedServices.run()
        // inside the next wait.
        alarms().fireAlarm(alarm);
        // The device number 0660001122 is expected back on the backend in the form 380660001122.
        run.waitFor(() -> StartedServices.run() && AppRun.backend().getContactsCsv(USER).contains("Petro Ivanenko;;380660001122;"));
        // Three contacts came in at login and one was added here; the import that follows the
        // export must not duplicate any of them.
        assertEquals(4, device.contacts().size());
        // Once the alarm has fired, another one is set.
        assertNotNull(alarms().peekNextScheduledAlarm());
        // The service stopped itself after its work, as read from the shadow of the last instance
        // run.
        assertTrue(shadowOf(StartedServices.last(AutomaticImportExportService.class)).isStoppedBySelf());

        run.bridge().onLogoutCalled();
        // Logout must leave no scheduled alarm.
        run.waitFor(() -> alarms().peekNextScheduledAlarm() == null);
    }

    @Test
    public void aBusyServerIsAskedAgainTenSecondsLater() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        // Added before login, so the first sync has one contact to export.
        device.add("Petro Ivanenko", "0660001122");
        turnSyncOn();
        AppRun.backend().reset();
        // the first export and the request executor's two retries
        AppRun.backend().failPath("/ecare/contacts", 503, 3);
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);

        // the export fails: it is sent again in 10 s
        run.waitFor(() -> StartedServices.run() && latestMainThreadTask().compareTo(Duration.ofSeconds(9)) > 0);
        // The backend still holds its seeded list, so nothing was exported yet.
        assertTrue(AppRun.backend().getContactsCsv(USER).startsWith("Olena Koval"));
        // Advances the paused main looper clock by 10 s, which runs the posted resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The export replaces the backend's whole list: only the device's one contact remains,
        // ending in a newline.
        run.waitFor(() -> StartedServices.run() && AppRun.backend().getContactsCsv(USER).equals("Petro Ivanenko;;380660001122;\n"));
    }

    @Test
    public void bootCompletedSetsTheAlarmWhenTheSyncIsOn() {
        Context app = AppRun.app();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast delivery; with the sync off, the boot receiver sets no alarm.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms().peekNextScheduledAlarm());

        turnSyncOn();
        // The same broadcast, now with the sync on, must schedule the alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    /** The state the settings switch leaves: sync on, contacts permissions granted. */
    private static void turnSyncOn() {
        // Granted through the shadow application, so the permission checks pass without a system
        // prompt.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppRun.app().getIxrorexPersistence().putAutomaticImportExportEnabled(true);
    }

    /** How far ahead the main thread's latest scheduled task is. */
    private static Duration latestMainThreadTask() {
        // Subtracts the current uptime from the task's uptime. For example, a task at 15,000 ms
        // with uptime now at 5,000 ms is 10 s ahead.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().minusMillis(SystemClock.uptimeMillis());
    }
}
