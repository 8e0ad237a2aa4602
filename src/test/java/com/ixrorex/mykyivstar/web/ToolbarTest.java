/*
 * One run walks through back and refresh on a subscription's tabs, each step starting where the
 * last one left off. The refresh menu action sends ON_REFRESH_CALLED to the page. With a modal
 * page open, the device's back goes to the page as ON_BACK_PRESSED, and the tabs stay. The
 * toolbar's back leaves a pushed page. The device's back leaves a pushed page, then the tabs for
 * the subscriptions page, without finishing the activity.
 */
package com.ixrorex.mykyivstar.web;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.web.Pages.pressToolbarBack;
import static com.ixrorex.mykyivstar.web.Pages.startOnTabs;
import static com.ixrorex.mykyivstar.web.Pages.toolbar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The toolbar's refresh and back, and the device's back.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @Test
    public void refreshAndBackGoToThePageAndToolbarBackLeavesAPage() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        // Triggers the menu item as a press would.
        toolbar(run).getMenu().performIdentifierAction(R.id.action_mode_refresh_button, 0);
        // The script names the current tab's page, followed by null and true.
        run.waitFor(() -> run.lastScript().contains("ON_REFRESH_CALLED, \"subscriptions\", null, true"));

        // with a modal page open, back goes to the page
        run.bridge().onModalPageOpened("subscriptions", "{}");
        run.waitFor(() -> true);
        // With the modal page open, the press reaches the page, and the tabs remain current.
        run.activity.onBackPressed();
        run.waitFor(() -> run.lastScript().contains("ON_BACK_PRESSED"));
        assertTrue(run.currentPage() instanceof TabsFragment);
        // Closes the modal before navigating on.
        run.bridge().onModalPageClosed("subscriptions");

        // "details" is not a tab, so it is pushed as its own WebFragment above the tabs.
        run.bridge().onNavigateToPage("details", null, "subscriptions", null);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        pressToolbarBack(run);
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && run.pageWebView() != null);

        // the device's back leaves a pushed page, then the tabs, for the subscriptions page
        run.bridge().onNavigateToPage("details", null, "subscriptions", null);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        run.activity.onBackPressed();
        // Not finishing shows the app handled the back press itself.
        assertFalse(run.activity.isFinishing());
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && run.pageWebView() != null);
        run.activity.onBackPressed();
        run.waitFor(() -> run.currentPage() instanceof WebFragment && run.pageWebView() != null);
        assertFalse(run.activity.isFinishing());
    }
}
