/*
 * Checks the rules the balance widgets follow. A Launcher test double, backed by the
 * PartialUpdates shadow from @Config, adds, taps and deletes widgets and exposes the views they
 * render. WidgetSteps helpers sign in, optionally editing the backend's widget data JSON first,
 * and place a widget on a subscription. Assertions read both the launcher's views and the state of
 * app().getWidgetController(). Some widget text is compared as rendered bitmaps, so a redraw is
 * detected when the bitmap changes.
 */
package com.ixrorex.mykyivstar.widgets;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.WidgetActivity;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.settings.SettingsFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetConfigurationPageFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetSelectSubscriptionScreenFragment;
import com.ixrorex.mykyivstar.presentation.widgets.provider.BalanceWidgetProvider1x1;
import com.ixrorex.mykyivstar.presentation.widgets.provider.BalanceWidgetProvider2x1;
import com.ixrorex.mykyivstar.presentation.widgets.provider.BalanceWidgetProvider3x2;
import com.ixrorex.mykyivstar.presentation.widgets.provider.BalanceWidgetProvider4x1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.ixrorex.mykyivstar.AppRun.app;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.BLOCKED;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.MUM;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.MY_NUMBER;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.bitmap;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.imageResource;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.open;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.openConfiguration;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.page;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.shownWidget;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.signedIn;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.subscription;
import static com.ixrorex.mykyivstar.widgets.WidgetSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the widget jobs rest on: the refresh limit, the widget's state by its subscription's state, the size by
 * the layout, the configuration's bounds, the taps and the removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.PartialUpdates.class)
public class WidgetRulesTest {

    // widget state by subscription state

    @Test
    public void blockedB2bAndInvalidSubscriptionsShowTheirStateInsteadOfTheBalance() {
        // signedIn comes from WidgetSteps, with the backend's widget data left as it is.
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        // Three widgets on subscriptions whose backend data puts each in a different state.
        int blocked = shownWidget(run, launcher, BalanceWidgetProvider2x1.class, BLOCKED);
        int b2b = shownWidget(run, launcher, BalanceWidgetProvider2x1.class, "380672223344");
        int invalid = shownWidget(run, launcher, BalanceWidgetProvider2x1.class, "380961110000");

        assertEquals(R.drawable.widget_icon_blocked, imageResource(launcher, blocked, R.id.icon));
        assertEquals(R.drawable.widget_icon_b2b, imageResource(launcher, b2b, R.id.icon));
        assertEquals(R.drawable.widget_icon_invalid, imageResource(launcher, invalid, R.id.icon));
        // In each of these states the message view replaces the top view.
        for (int widgetId : new int[]{blocked, b2b, invalid}) {
            assertTrue(launcher.shows(widgetId, R.id.message));
            assertFalse(launcher.shows(widgetId, R.id.top));
        }
    }

    @Test
    public void aFailedRequestMarksTheLastDataWithTheErrorIcon() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MY_NUMBER);
        // No bottom icon while the data is fresh.
        assertFalse(launcher.shows(widgetId, R.id.bottom_icon));

        // The next widget data request fails with HTTP 500.
        AppRun.backend().failPath("/ecare/widgets/v2", 500);
        launcher.tap(widgetId, R.id.refresh);
        // The refresh failure brings up the bottom icon.
        run.waitFor(() -> launcher.shows(widgetId, R.id.bottom_icon));
        // The last data stays on show next to the icon.
        assertTrue(launcher.shows(widgetId, R.id.top));
    }

    @Test
    public void withoutLoginTheWidgetShowsTheLoginWhichItsTapOpens() {
        AppRun.backend().reset();
        // Started without signing in, after the reset.
        AppRun run = AppRun.start();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MY_NUMBER);
        // The widget shows the login view instead of a balance.
        assertTrue(launcher.shows(widgetId, R.id.login));
        assertFalse(launcher.shows(widgetId, R.id.top));

        // open wraps the activity started by the tap into a run.
        AppRun opened = open(run, launcher.tapToActivity(widgetId, R.id.login));
        assertTrue(opened.currentPage() instanceof LoginFragment);
    }

    // size by layout

    @Test
    public void eachSizeShowsTheSubscriptionInItsOwnViews() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        // The same subscription in three sizes.
        int small = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MY_NUMBER);
        int wide = shownWidget(run, launcher, BalanceWidgetProvider2x1.class, MY_NUMBER);
        int long4x1 = shownWidget(run, launcher, BalanceWidgetProvider4x1.class, MY_NUMBER);

        // The two smaller sizes show the subscription in top_2.
        assertTrue(launcher.shows(small, R.id.top_2) && launcher.shows(wide, R.id.top_2));
        // Neither of the two smaller sizes has the bonus layout.
        assertFalse(launcher.shows(small, R.id.bonus_layout) || launcher.shows(wide, R.id.bonus_layout));
        // 4x1: the balance first in the row of the bonuses
        assertTrue(launcher.shows(long4x1, R.id.bonus_4) && !launcher.shows(long4x1, R.id.bonus_5));
        // The 4x1 layout has no top view.
        assertFalse(launcher.shows(long4x1, R.id.top));
    }

    // refresh limit

    @Test
    public void refreshClicksFurtherApartThanTheTimeFrameLeaveRefreshEnabled() throws Exception {
        // The click time frame is set to 1 in the widget data, and each click below comes after a
        // 5 ms sleep, so the clicks fall outside the frame.
        AppRun run = signedIn(data -> data.addProperty("blockRefreshClickTimeFrame", 1));
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MY_NUMBER);

        for (int click = 0; click < 3; click++) {
            Thread.sleep(5);
            launcher.tap(widgetId, R.id.refresh);
            // Waits for refresh to show again, so each round ends before the next click.
            run.waitFor(() -> launcher.shows(widgetId, R.id.refresh));
        }
        assertTrue(launcher.view(widgetId, R.id.refresh).isEnabled());
        // The controller's own flag agrees with the button.
        assertTrue(app().getWidgetController().widgetRefreshEnabled());
    }

    @Test
    public void withOneClickPermittedARefreshDisablesRefresh() throws Exception {
        // Only one refresh click is permitted.
        AppRun run = signedIn(data -> data.addProperty("blockRefreshClickNr", 1));
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MY_NUMBER);

        launcher.tap(widgetId, R.id.refresh);
        run.waitFor(() -> launcher.shows(widgetId, R.id.refresh));
        // That single click leaves the refresh button disabled.
        assertFalse(launcher.view(widgetId, R.id.refresh).isEnabled());
    }

    // configuration

    @Test
    public void aBlockedSubscriptionIsShownAtOnceWithoutTheConfigurationPage() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        // A widget with no subscription chosen yet.
        int widgetId = launcher.add(BalanceWidgetProvider3x2.class);

        // Row 2 is taken to be the blocked subscription.
        WidgetActivity widgetActivity = selectSubscription(run, launcher, widgetId, 2);
        run.waitFor(widgetActivity::isFinishing);
        // The blocked subscription skips the configuration page.
        assertFalse(page(widgetActivity) instanceof WidgetConfigurationPageFragment);
        // The widget is drawn in the blocked state at once.
        assertEquals(R.drawable.widget_icon_blocked, imageResource(launcher, widgetId, R.id.icon));
    }

    @Test
    public void theConfigurationPageKeepsOneToFourBonuses() throws Exception {
        AppRun run = signedIn(data -> {
            for (int more = 0; more < 2; more++) {
                // Copies the first bonus with deepCopy, so giving it a new id leaves the original
                // unchanged.
                JsonObject bonus = subscription(data, 0).getAsJsonArray("bonuses").get(0).getAsJsonObject().deepCopy();
                // The two copies get the ids internet0 and internet1.
                bonus.addProperty("id", "internet" + more);
                subscription(data, 0).getAsJsonArray("bonuses").add(bonus);
            }
        });
        Launcher launcher = new Launcher();
        // no bonuses chosen: the balance and the first four of the five
        int unchosen = shownWidget(run, launcher, BalanceWidgetProvider4x1.class, MY_NUMBER);
        // Without a choice, bonus_5 is shown and bonus_6 is not.
        assertTrue(launcher.shows(unchosen, R.id.bonus_5) && !launcher.shows(unchosen, R.id.bonus_6));

        int widgetId = launcher.add(BalanceWidgetProvider4x1.class);
        WidgetActivity widgetActivity = selectSubscription(run, launcher, widgetId, 0);
        run.waitFor(() -> page(widgetActivity) instanceof WidgetConfigurationPageFragment);
        ListView bonuses = (ListView) widgetActivity.findViewById(R.id.entitlements_list);

        // Save stays disabled until a bonus is checked.
        assertFalse(widgetActivity.findViewById(R.id.save_btn).isEnabled());
        // Checks rows 0 to 4 in order, one more than the limit of four.
        for (int position = 0; position < 5; position++) {
            tapRow(run, bonuses, position, R.id.item);
        }
        assertTrue(widgetActivity.findViewById(R.id.save_btn).isEnabled());
        widgetActivity.findViewById(R.id.save_btn).performClick();
        run.waitFor(widgetActivity::isFinishing);
        // the balance and four bonuses: the fifth checked replaced the fourth
        assertTrue(launcher.shows(widgetId, R.id.bonus_5) && !launcher.shows(widgetId, R.id.bonus_6));
        // Of the chosen ids, index 3 is internet1, the last row, because the fifth check replaced
        // the fourth.
        assertEquals("internet1", app().getWidgetController().getWidgetConfigurations().get(widgetId)
                .getBonusIdsForNumber(MY_NUMBER).get(3));
    }

    // taps

    @Test
    public void tappingTheWidgetOpensItsConfigurationPageWhoseHeaderOpensTheAppOnThatSubscription() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider2x1.class, "380441234567");

        // Builds the configuration activity from the intent the widget's tap starts, and runs it
        // through setup.
        WidgetActivity widgetActivity = Robolectric.buildActivity(WidgetActivity.class,
                launcher.tapToActivity(widgetId, R.id.top)).setup().get();
        run.waitFor(() -> page(widgetActivity) instanceof WidgetConfigurationPageFragment);
        // The header starts the app on the widget's subscription.
        Intent appIntent = tapToActivity(widgetActivity, R.id.header);

        AppRun opened = open(run, appIntent);
        opened.waitFor(() -> opened.currentPage() instanceof TabsFragment);
        // The backend's current subscription was switched to the widget's number.
        assertEquals("380441234567", AppRun.backend().getCurrentSubscription());
    }

    @Test
    public void theArrowsShowThePreviousAndNextSubscription() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MY_NUMBER);
        // While the first subscription is shown, the left arrow's alpha is below the full 255.
        assertEquals(153, ((ImageView) launcher.view(widgetId, R.id.left)).getImageAlpha());

        launcher.tap(widgetId, R.id.right);
        // The switch takes effect at once, so no wait is needed.
        assertEquals(MUM, app().getWidgetController().getSelectedSubscription(widgetId).getNumber());
        // With a previous subscription to go back to, the left arrow shows at full alpha.
        assertEquals(255, ((ImageView) launcher.view(widgetId, R.id.left)).getImageAlpha());
        assertTrue(launcher.shows(widgetId, R.id.message)); // its "top up" message

        launcher.tap(widgetId, R.id.left);
        // Left returns to the first subscription.
        assertEquals(MY_NUMBER, app().getWidgetController().getSelectedSubscription(widgetId).getNumber());
        // The first subscription has no top-up message.
        assertFalse(launcher.shows(widgetId, R.id.message));
    }

    @Test
    public void offlineATapOnAnotherSubscriptionShowsTheNoConnectionToast() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MUM);

        AppRun.goOffline();
        // Offline, the tap starts no activity.
        assertNull(launcher.tapToActivity(widgetId, R.id.top));
        // The tap shows the no-connection toast instead.
        assertEquals(app().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    // removal

    @Test
    public void deletingAWidgetRemovesItsConfigurationOnly() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int kept = shownWidget(run, launcher, BalanceWidgetProvider1x1.class, MY_NUMBER);
        int deleted = shownWidget(run, launcher, BalanceWidgetProvider2x1.class, MUM);

        // Only the deleted widget's configuration is removed.
        launcher.delete(deleted);
        assertFalse(app().getWidgetController().getWidgetConfigurations().containsKey(deleted));
        // The other widget keeps its subscription.
        assertTrue(app().getWidgetController().hasWidgetSubscription(kept));
    }

    @Test
    public void aLanguageChangeRedrawsTheWidgets() {
        AppRun run = signedIn();
        Launcher launcher = new Launcher();
        int unset = launcher.add(BalanceWidgetProvider3x2.class); // no subscription selected
        int widgetId = shownWidget(run, launcher, BalanceWidgetProvider3x2.class, MY_NUMBER);
        Bitmap minutes = bitmap(launcher, widgetId, R.id.bonus_2_bottom); // the unit of the calls bonus: "min"
        Bitmap select = bitmap(launcher, unset, R.id.middle_2); // the app's own text: "Select subscription"

        run.bridge().onNavigateToSettings();
        // Settings is opened through the page's bridge.
        run.waitFor(() -> run.currentPage() instanceof SettingsFragment);
        // Selecting Ukrainian asks for confirmation first.
        run.activity.findViewById(R.id.ukrainian_checkbox).performClick();
        run.waitFor(() -> AppRun.shownDialog() != null);
        // Confirming switches the language, which redraws the widgets.
        AppRun.shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the bonus unit's bitmap changes.
        run.waitFor(() -> !bitmap(launcher, widgetId, R.id.bonus_2_bottom).sameAs(minutes)); // "хв"
        // A widget without a subscription is redrawn as well.
        assertFalse(bitmap(launcher, unset, R.id.middle_2).sameAs(select)); // "Виберіть номер"
    }

    /** Adds a widget as the launcher does and selects the subscription at the position of the list. */
    private static WidgetActivity selectSubscription(AppRun run, Launcher launcher, int widgetId, int position) {
        // Opens the configuration activity as the launcher does after adding a widget.
        WidgetActivity widgetActivity = openConfiguration(launcher, widgetId);
        // Waits for a non-empty list, so the clicked position exists.
        run.waitFor(() -> page(widgetActivity) instanceof WidgetSelectSubscriptionScreenFragment
                && ((ListView) widgetActivity.findViewById(android.R.id.list)).getAdapter().getCount() > 0);
        ((ListView) widgetActivity.findViewById(android.R.id.list)).performItemClick(null, position, position);
        // The button confirms the selection.
        widgetActivity.findViewById(R.id.select_widget_button).performClick();
        return widgetActivity;
    }

    private static Intent tapToActivity(WidgetActivity activity, int viewId) {
        // Returns the next started activity's intent, or null if the click started none.
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
