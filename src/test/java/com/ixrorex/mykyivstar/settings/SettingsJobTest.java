package com.ixrorex.mykyivstar.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.RecreatingActivityShadow;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.presentation.settings.SettingsFragment;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;
import com.pushwoosh.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: the settings page opened from the web page: language, notifications and the automatic contacts sync.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void anotherLanguageIsAskedForStoredAndTheAppRestartsInIt() {
        RecreatingActivityShadow.recreated = null;
        AppRun run = openSettings();
        assertTrue(checkBox(run, R.id.english_checkbox).isChecked());

        // cancelled: the language stays
        checkBox(run, R.id.russian_checkbox).performClick();
        languageDialog(run).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.waitFor(() -> checkBox(run, R.id.english_checkbox).isChecked() && !checkBox(run, R.id.russian_checkbox).isChecked());
        assertEquals(IxrorexLocale.EN, IxrorexApplication.getLocaleController().getCurrentApplicationLocale());

        checkBox(run, R.id.russian_checkbox).performClick();
        languageDialog(run).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> RecreatingActivityShadow.recreated != null);
        assertEquals(IxrorexLocale.RU, IxrorexApplication.getLocaleController().getCurrentApplicationLocale());
        Activity restarted = RecreatingActivityShadow.recreated.get();
        assertTrue(restarted != run.activity && !restarted.isFinishing());
        assertEquals("Настройки", restarted.getString(R.string.settings));
    }

    @Test
    public void theSwitchesStartAndStopPushAndTheContactsSync() {
        AppRun run = openSettings();
        IxrorexApplication app = (IxrorexApplication) run.activity.getApplication();
        PushManager push = PushManager.getInstance(app);
        assertTrue(checkBox(run, R.id.notification_switch).isChecked());

        checkBox(run, R.id.notification_switch).performClick();
        assertFalse(push.isRegistered());
        assertFalse(app.getIxrorexPersistence().getNotificationEnabled());
        checkBox(run, R.id.notification_switch).performClick();
        assertTrue(push.isStarted() && push.isRegistered());
        assertTrue(app.getIxrorexPersistence().getNotificationEnabled());

        // the contacts permissions refused: the switch goes back off
        checkBox(run, R.id.automatic_export_import_switch).performClick();
        answerPermissionRequest(run, false);
        run.waitFor(() -> !checkBox(run, R.id.automatic_export_import_switch).isChecked());
        assertNull(alarms(run).peekNextScheduledAlarm());

        checkBox(run, R.id.automatic_export_import_switch).performClick();
        answerPermissionRequest(run, true);
        run.waitFor(() -> alarms(run).peekNextScheduledAlarm() != null);
        assertTrue(app.getIxrorexPersistence().isAutomaticImportExportEnabled());

        checkBox(run, R.id.automatic_export_import_switch).performClick();
        assertNull(alarms(run).peekNextScheduledAlarm());
        assertFalse(app.getIxrorexPersistence().isAutomaticImportExportEnabled());
    }

    private static AppRun openSettings() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn("380671234567", "kyivstar1");
        WebView webView = (WebView) run.activity.findViewById(R.id.web_view);
        ((JSBridge) shadowOf(webView).getJavascriptInterface(JSBridge.BRIDGE_OBJ)).onNavigateToSettings();
        run.waitFor(() -> run.currentPage() instanceof SettingsFragment);
        return run;
    }

    private static CompoundButton checkBox(AppRun run, int id) {
        return (CompoundButton) run.activity.findViewById(id);
    }

    private static AlertDialog languageDialog(AppRun run) {
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The person's answer to the permissions the settings page asked for, handed back by the system as the result
     * of the request it started.
     */
    private static void answerPermissionRequest(AppRun run, boolean granted) {
        run.waitFor(() -> shadowOf(run.activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), Arrays.asList(permissions));
        int[] results = new int[permissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(run.activity.getApplication()).grantPermissions(permissions);
        }
        shadowOf(run.activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static ShadowAlarmManager alarms(AppRun run) {
        return shadowOf((AlarmManager) run.activity.getSystemService(Context.ALARM_SERVICE));
    }
}
