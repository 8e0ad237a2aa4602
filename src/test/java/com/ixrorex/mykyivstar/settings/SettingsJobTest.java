/*
 * Opens the native settings page through the bridge of a signed-in run and works its controls: the
 * language check boxes with their confirmation dialog, the notification switch and the contacts
 * sync switch. Each control is reached through checkBox and checked against the locale controller,
 * the push client, the app's persistence and the scheduled alarms. The language change is followed
 * through RecreatingActivityShadow, whose static field holds the activity created by the restart.
 */
package com.ixrorex.mykyivstar.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.RecreatingActivityShadow;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.presentation.settings.SettingsFragment;
import com.pushwoosh.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings page opened from the web page: language, notifications and the automatic contacts sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The order matters, since assertEquals compares this list with the permissions the settings
     * page requests.
     */
    private static final List<String> CONTACTS = Arrays.asList(Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS);

    @Test
    public void anotherLanguageIsAskedForStoredAndTheAppRestartsInIt() {
        // The field is static and outlives earlier tests, so it is cleared to let the wait below
        // see only this test's restart.
        RecreatingActivityShadow.recreated = null;
        AppRun run = openSettings();
        assertTrue(checkBox(run, R.id.english_checkbox).isChecked());

        // cancelled: the language stays
        checkBox(run, R.id.russian_checkbox).performClick();
        // The negative button cancels the change, and the wait then expects the English box
        // checked again and the Russian box cleared.
        languageDialog(run).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.waitFor(() -> checkBox(run, R.id.english_checkbox).isChecked() && !checkBox(run, R.id.russian_checkbox).isChecked());
        assertEquals(IxrorexLocale.EN, IxrorexApplication.getLocaleController().getCurrentApplicationLocale());

        checkBox(run, R.id.russian_checkbox).performClick();
        languageDialog(run).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> RecreatingActivityShadow.recreated != null);
        assertEquals(IxrorexLocale.RU, IxrorexApplication.getLocaleController().getCurrentApplicationLocale());
        Activity restarted = RecreatingActivityShadow.recreated.get();
        // The recreated activity must be a new one that is not finishing, and its resources now
        // resolve the settings title in Russian.
        assertTrue(restarted != run.activity && !restarted.isFinishing());
        assertEquals("Настройки", restarted.getString(R.string.settings));
    }

    @Test
    public void theSwitchesStartAndStopPushAndTheContactsSync() {
        AppRun run = openSettings();
        IxrorexApplication app = AppRun.app();
        PushManager push = PushManager.getInstance(app);
        assertTrue(checkBox(run, R.id.notification_switch).isChecked());

        // Each click toggles the switch and acts at once: off unregisters push and stores false,
        // and on starts and registers it and stores true.
        checkBox(run, R.id.notification_switch).performClick();
        assertFalse(push.isRegistered());
        assertFalse(app.getIxrorexPersistence().getNotificationEnabled());
        checkBox(run, R.id.notification_switch).performClick();
        assertTrue(push.isStarted() && push.isRegistered());
        assertTrue(app.getIxrorexPersistence().getNotificationEnabled());

        // the contacts permissions refused: the switch goes back off
        checkBox(run, R.id.automatic_export_import_switch).performClick();
        // Refusing the contacts permissions must turn the switch back off and leave no alarm
        // scheduled.
        assertEquals(CONTACTS, run.answerFragmentPermissionRequest(false));
        run.waitFor(() -> !checkBox(run, R.id.automatic_export_import_switch).isChecked());
        assertNull(alarms().peekNextScheduledAlarm());

        checkBox(run, R.id.automatic_export_import_switch).performClick();
        assertEquals(CONTACTS, run.answerFragmentPermissionRequest(true));
        // Granting them schedules the sync alarm and stores the option as enabled, and switching
        // off below cancels that alarm again.
        run.waitFor(() -> alarms().peekNextScheduledAlarm() != null);
        assertTrue(app.getIxrorexPersistence().isAutomaticImportExportEnabled());

        checkBox(run, R.id.automatic_export_import_switch).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(app.getIxrorexPersistence().isAutomaticImportExportEnabled());
    }

    /**
     * Resets the backend, signs in and opens settings through the bridge, returning once
     * SettingsFragment is the current page.
     */
    private static AppRun openSettings() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.bridge().onNavigateToSettings();
        run.waitFor(() -> run.currentPage() instanceof SettingsFragment);
        return run;
    }

    private static CompoundButton checkBox(AppRun run, int id) {
        // CompoundButton covers both the language check boxes and the two switches.
        return (CompoundButton) run.activity.findViewById(id);
    }

    private static AlertDialog languageDialog(AppRun run) {
        // Waits until the latest dialog is a showing AlertDialog of the support library, so its
        // buttons exist when the test clicks them.
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
