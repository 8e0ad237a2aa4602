/*
 * Checks the tab bar built from the backend's tabs. The default user gets three titled tabs with
 * bitmap icons, and the other test user gets two. Selecting a tab loads its page, seen in the last
 * script's ON_BRIDGE_READY with the page name. When /ecare/tabs fails, the stored tabs are shown.
 * With no stored tabs, an error page appears whose retry loads them. assertTabs holds the
 * expectation shared by three tests.
 */
package com.ixrorex.mykyivstar.web;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.VEON_PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.VEON_USER;
import static com.ixrorex.mykyivstar.AppRun.subscription;
import static com.ixrorex.mykyivstar.web.Pages.backToSubscriptions;
import static com.ixrorex.mykyivstar.web.Pages.startOnTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tab bar the backend gives, one page a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void theBackendsTabsShowWithTheirIconsAndASelectedTabShowsItsPage() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        assertTabs(run);
        // The first tab's page is "subscriptions". The script is passed as the message, so it is
        // shown if the check fails.
        assertTrue(run.lastScript(), run.lastScript().contains("ON_BRIDGE_READY, \"subscriptions\""));

        // Index 1 is "Top up", whose page is "recharge".
        tabs(run).getTabAt(1).select();
        run.waitFor(() -> run.lastScript().contains("ON_BRIDGE_READY, \"recharge\""));
    }

    @Test
    public void aFailedTabsRequestShowsTheStoredTabs() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        // The first selection stored the tabs. After this, tab requests fail when Tablet is
        // selected.
        backToSubscriptions(run);
        AppRun.backend().failPath("/ecare/tabs", 500);

        // A different subscription still shows the same three tabs, now from storage.
        run.bridge().onSubscriptionSelected(subscription("380981234500", "Tablet"));
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && run.pageWebView() != null);
        assertTabs(run);
    }

    @Test
    public void aFailedTabsRequestWithNoStoredTabsShowsTheErrorPageWhoseRetryLoadsThem() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Fails only the first tabs request, so the retry gets the tabs.
        AppRun.backend().failPath("/ecare/tabs", 500, 1);
        run.bridge().onSubscriptionSelected(subscription("380971112233", "Mum"));
        run.waitFor(() -> run.currentPage() instanceof RefreshableErrorFragment);

        run.activity.findViewById(R.id.refresh_component).performClick();
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && run.pageWebView() != null);
        assertTabs(run);
    }

    @Test
    public void theTabsAreTheSignedInUsers() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(VEON_USER, VEON_PASSWORD);
        run.selectSubscription(VEON_USER, "My number");
        // No tab at index 2 means fewer than three tabs.
        assertNull(tabs(run).getTabAt(2)); // two tabs: "My number" and "Top up"
    }

    private static TabLayout tabs(AppRun run) {
        return (TabLayout) run.activity.findViewById(R.id.sliding_tabs);
    }

    /** The three tabs of data/tabs.json, titled in English, each with its icon from the backend. */
    private static void assertTabs(AppRun run) {
        String[] titles = {"My numbers", "Top up", "Services"};
        // No tab at index 3, so there are exactly three.
        assertNull(tabs(run).getTabAt(titles.length));
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabs(run).getTabAt(i);
            assertEquals(titles[i], ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).getText().toString());
            ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.tab_icon);
            // The message names the tab and its drawable if the icon is not a bitmap.
            assertTrue(titles[i] + " icon: " + icon.getDrawable(), icon.getDrawable() instanceof BitmapDrawable);
        }
    }
}
