/*
 * End-to-end widget jobs, each starting from a fresh sign-in and a new Launcher. Widgets are put
 * on the home screen in one of two ways: shownWidget stores a configuration directly and sends the
 * update broadcast, or the test walks WidgetAddActivity and WidgetActivity as a user would. Taps
 * and broadcasts go through the Launcher, which idles the main looper after each one. Work that
 * lands later is awaited with run.waitFor before any assertion reads the widget's views. The
 * PartialUpdates shadow is needed because several of these checks read views that the app changes
 * through partial updates.
 */
package com.ixrorex.mykyivstar.widgets;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.WidgetActivity;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetConfigurationPageFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetSelectSubscriptionScreenFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetTransparencyFragmentDialog;
import com.ixrorex.mykyivstar.presentation.widgets.provider.BalanceWidgetProvider1x1;
import com.ixrorex.mykyivstar.presentation.widgets.provider.BalanceWidgetProvider3x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.VEON_PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.VEON_USER;
import static com.ixrorex.mykyivstar.AppRun.app;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.MUM;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.MY_NUMBER;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.bitmap;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.open;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.openConfiguration;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.page;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.shownWidget;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.signedIn;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.subscription;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.tapRow;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.widgetData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the home-screen widgets, from the launcher's side: the manifest's providers on Robolectric's
 * AppWidgetManager, in the app as IxrorexApplication wires it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.PartialUpdates.class)
public class WidgetJobsTest {

    /**
     * shownWidget returns only once refresh or login is visible, so the asserts below read a fully
     * drawn widget; the data for MY_NUMBER carries three bonuses, hence slot 3 shows and slot 4
     * stays hidden.
     */
    @Test
    public void updateShowsTheConfiguredSubscriptionsBalanceAndBonuses() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MY_NUMBER);

        // Text is drawn into bitmaps, so a non-null bitmap on top means the balance was rendered
        // into the image view.
        assertNotNull(bitmap(launcher, widgetId, R.id.top));
        assertTrue(launcher.shows(widgetId, R.id.middle)); // the number, between the arrows
        assertTrue(launcher.shows(widgetId, R.id.bonus_3));
        assertFalse(launcher.shows(widgetId, R.id.bonus_4));
    }

    @Test
    public void refreshUpdatesTheWidgetAndIsGreyedOutOverTheServersLimitUntilTheAlarm() throws Exception {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MY_NUMBER);
        // The change is made after the widget is shown: the first subscription now has an empty
        // bonuses array, so bonus_1 disappearing is the sign that a refresh actually reached the
        // server and redrew the widget.
        AppRun.backend().setWidgetData(USER, widgetData(data -> subscription(data, 0).add("bonuses", new JsonArray())));

        launcher.tap(widgetId, R.id.refresh); // 1 of the 3 clicks the server permits in its time frame
        run.waitFor(() -> !launcher.shows(widgetId, R.id.bonus_1));
        // Below the limit, refresh must still be enabled after one click.
        assertTrue(launcher.view(widgetId, R.id.refresh).isEnabled());
        launcher.tap(widgetId, R.id.refresh);
        launcher.tap(widgetId, R.id.refresh);
        // Refresh being shown is the same "update finished" sign that shownWidget waits for, so
        // the third click's result is in before isEnabled is checked.
        run.waitFor(() -> launcher.shows(widgetId, R.id.refresh));
        assertFalse(launcher.view(widgetId, R.id.refresh).isEnabled());

        // Reaching the limit schedules an alarm; its trigger time must equal the moment the
        // controller will allow refresh again.
        ShadowAlarmManager.ScheduledAlarm alarm = AppRun.alarms().getNextScheduledAlarm();
        assertEquals(app().getWidgetController().getWidgetRefreshEnabledTime(), alarm.triggerAtTime);
        // Firing the alarm's PendingIntent directly stands in for the clock reaching that time;
        // the widget must then re-enable refresh on its own.
        alarm.operation.send();
        run.waitFor(() -> launcher.view(widgetId, R.id.refresh).isEnabled());
    }

    @Test
    public void addingAWidgetConfiguresItsSubscriptionBonusAndTransparency() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        // add only binds the id to the provider, so the widget has no configuration until the
        // activity saves one.
        int widgetId = launcher.add(BalanceWidgetProvider3x2.class);

        WidgetActivity widgetActivity = openConfiguration(launcher, widgetId);
        run.waitFor(() -> page(widgetActivity) instanceof WidgetSelectSubscriptionScreenFragment);
        ListView subscriptions = (ListView) widgetActivity.findViewById(android.R.id.list);
        // Six rows is the number of subscriptions the signed-in user's data lists; the click at
        // position 0 waits for this so it never hits an empty adapter.
        run.waitFor(() -> subscriptions.getAdapter().getCount() == 6);
        subscriptions.performItemClick(null, 0, 0);
        widgetActivity.findViewById(R.id.select_widget_button).performClick();
        run.waitFor(() -> page(widgetActivity) instanceof WidgetConfigurationPageFragment);

        ListView bonuses = (ListView) widgetActivity.findViewById(R.id.entitlements_list);
        // tapRow scrolls to row 1 before tapping its item view. Checking a single bonus makes the
        // widget show exactly one bonus slot, as the asserts below check.
        tapRow(run, bonuses, 1, R.id.item);
        widgetActivity.findViewById(R.id.transparency_header).performClick();
        // The dialog fragment is added asynchronously, so its view is polled until
        // transparencyDialog stops returning null.
        run.waitFor(() -> transparencyDialog(widgetActivity) != null);
        ((ListView) transparencyDialog(widgetActivity).findViewById(R.id.transparency_list)).performItemClick(null, 1, 1);
        widgetActivity.findViewById(R.id.save_btn).performClick();
        // Saving finishes the activity; once it is finishing, the widget has been redrawn with the
        // saved bonus and transparency.
        run.waitFor(widgetActivity::isFinishing);

        assertTrue(launcher.shows(widgetId, R.id.bonus_1));
        assertFalse(launcher.shows(widgetId, R.id.bonus_2));
        // Row 1 of the transparency list is expected to give the 50 background drawable,
        // identified by the resource id it was created from.
        assertEquals(R.drawable.widget_bkg_transparency_50,
                shadowOf(launcher.view(widgetId, R.id.widget).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theSubscriptionsToChooseFromAreTheSignedInUsers() {
        // The backend reset is done here because this test signs in as a different account and so
        // does not go through signedIn().
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(VEON_USER, VEON_PASSWORD);
        Launcher launcher = new Launcher();
        WidgetActivity widgetActivity = openConfiguration(launcher, launcher.add(BalanceWidgetProvider3x2.class));
        run.waitFor(() -> page(widgetActivity) instanceof WidgetSelectSubscriptionScreenFragment);
        ListView subscriptions = (ListView) widgetActivity.findViewById(android.R.id.list);
        // The wait is for any rows at all, not for exactly one, so a wrong count fails on the
        // assertEquals below and reports both numbers.
        run.waitFor(() -> subscriptions.getAdapter().getCount() > 0);
        assertEquals(1, subscriptions.getAdapter().getCount());
    }

    @Test
    public void rechargeTapOpensTheAppOnTheRechargePageOfTheWidgetsSubscription() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        // MUM's balance is under its limit, so its widget shows the recharge entry on top.
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MUM);

        // tapToActivity returns the intent the tap started; open stops the running activity and
        // starts the app again with that intent.
        AppRun opened = open(run, launcher.tapToActivity(widgetId, R.id.top));
        // Tab position 1 is the page the test names as recharge; the backend check below shows the
        // app also switched to the widget's subscription.
        opened.waitFor(() -> opened.currentPage() instanceof TabsFragment
                && ((TabLayout) opened.activity.findViewById(R.id.sliding_tabs)).getSelectedTabPosition() == 1);
        assertEquals(MUM, AppRun.backend().getCurrentSubscription());
    }

    @Test
    public void logoutPutsEveryWidgetInTheLoginState() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int small = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MY_NUMBER);
        int large = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MUM);

        // Logging out inside the app must reach every placed widget, whatever its size or
        // subscription.
        run.activity.findViewById(R.id.logout_view).performClick();
        run.waitFor(() -> launcher.shows(small, R.id.login) && launcher.shows(large, R.id.login));
        // In the login state the 3x2 widget hides its bonus row as well.
        assertFalse(launcher.shows(large, R.id.bonus_layout));
    }

    /**
     * Looks the dialog up by the tag it is shown with, which is its class's simple name. Returns
     * null until the fragment exists, which is why callers poll it with waitFor.
     */
    private static View transparencyDialog(WidgetActivity activity) {
        android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager()
                .findFragmentByTag(WidgetTransparencyFragmentDialog.class.getSimpleName());
        return dialog == null ? null : dialog.getView();
    }
}
