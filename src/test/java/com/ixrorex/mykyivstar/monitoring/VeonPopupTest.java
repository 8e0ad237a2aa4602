/*
 * Tests the Veon dialog shown after sign-in: VEON_USER gets it and USER does not. With no launcher
 * activity known for com.veon.veon, the positive button opens that package's store page. Once the
 * package manager has such an activity, the button starts it instead. lastStartedActivity reads
 * the started intent from the activity's shadow after the click has been handled.
 */
package com.ixrorex.mykyivstar.monitoring;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.VEON_PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.VEON_USER;
import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the backend's Veon check says so, the subscriptions page shows the Veon dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class VeonPopupTest {

    @Test
    public void veonUserGetsTheDialogWhoseButtonOpensTheStorePage() {
        AppRun.backend().reset();
        // VEON_USER is the account that the backend's Veon check flags.
        AppRun run = AppRun.startSignedIn(VEON_USER, VEON_PASSWORD);
        AlertDialog dialog = veonDialog(run);
        // Without the app installed, the button shows the open-store text.
        assertEquals(run.activity.getString(R.string.veon_dialog_open_store),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = lastStartedActivity(run);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.veon.veon"), started.getData());
    }

    @Test
    public void withTheVeonAppInstalledTheButtonOpensIt() {
        AppRun.backend().reset();
        ComponentName veonLauncher = new ComponentName("com.veon.veon", "com.veon.veon.MainActivity");
        ShadowPackageManager packageManager = shadowOf(AppRun.app().getPackageManager());
        packageManager.addActivityIfNotPresent(veonLauncher);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with a MAIN + LAUNCHER filter makes the Veon package look installed and
        // launchable to the app.
        packageManager.addIntentFilterForActivity(veonLauncher, launcher);

        AppRun run = AppRun.startSignedIn(VEON_USER, VEON_PASSWORD);
        AlertDialog dialog = veonDialog(run);
        // With the app installed, the button shows the open-app text instead.
        assertEquals(run.activity.getString(R.string.veon_dialog_button_open_app),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started intent names the registered launcher component.
        assertEquals(veonLauncher, lastStartedActivity(run).getComponent());
    }

    @Test
    public void otherUsersGetNoVeonDialog() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // A condition that is already true just lets the pending work settle before the check that
        // no dialog appeared.
        run.waitFor(() -> true);
        assertNull(shownDialog());
    }

    /** The Veon dialog, once the subscriptions page shows it. */
    private static AlertDialog veonDialog(AppRun run) {
        run.waitFor(() -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        // The message text tells the Veon dialog apart from any other dialog.
        assertEquals(run.activity.getString(R.string.veon_dialog_message), message(dialog));
        return dialog;
    }

    /** The activity the app started last, once the click's message was handled. */
    private static Intent lastStartedActivity(AppRun run) {
        run.waitFor(() -> true);
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next started one.
        return shadowOf(run.activity).getNextStartedActivity();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
