/*
 * Checks what two monitoring libraries receive from the app. The Dynatrace UEM agent must be
 * started, hold the web views and the app-start action, and get the order events, the request tag
 * header and the leaving of the action on stop. The Google Analytics tracker must get screen views
 * for pages and tabs. Both are read back through getWebViews, getActions and getHits on the
 * library classes. Analytics hits are counted from an index taken before the start, so older hits
 * are ignored.
 */
package com.ixrorex.mykyivstar.monitoring;

import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.dynatrace.apm.uem.mobile.android.DynatraceUEM;
import com.dynatrace.apm.uem.mobile.android.UemAction;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the monitoring agent and the analytics tracker hear of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    @Test
    public void monitoringFollowsTheActivityItsWebViewsThePageOrdersAndRequests() {
        AppRun.backend().reset();
        AppRun run = AppRun.start();
        // Taken before the sign-in, because the login web view must be registered as well as the
        // page's.
        WebView loginWebView = run.activity.findViewById(R.id.login_web_view);
        run.signIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        WebView pageWebView = run.pageWebView();

        assertTrue(DynatraceUEM.isStarted());
        assertTrue(DynatraceUEM.getWebViews().containsAll(Arrays.asList(loginWebView, pageWebView)));
        // The last action is the app-start one; the events and the request tag below belong to
        // this same action.
        UemAction action = lastAction();
        assertEquals("Ixrorex Application started", action.getName());

        // The event text is built from the JSON: "a top-up" and "Super tariff" give "User is
        // starting a top-up on the Super tariff".
        run.bridge().onUserPlacedOrder("{\"data\":{\"action-name\":\"a top-up\",\"product-name\":\"Super tariff\"}}");
        run.bridge().onUserCompletedOrder("{\"data\":{\"product-name\":\"Super tariff\"}}");
        // The bridge calls are handled later, so the test waits until both events have arrived.
        run.waitFor(() -> action.getEvents().size() == 2);
        assertEquals(Arrays.asList("User is starting a top-up on the Super tariff",
                "User submitted the order of the Super tariff"), action.getEvents());

        // A page request through the bridge; the backend records it as the last portal request.
        run.bridge().onSubmitRequest("/ecare/subscriptions", "", "GET", "req-1", null);
        run.waitFor(() -> AppRun.backend().getLastPortalRequest() != null);
        Backend.PortalRequest request = AppRun.backend().getLastPortalRequest();
        // The request carries the action's tag, under the header name the action gives.
        assertEquals(action.getRequestTag(), request.headers.get(action.getRequestTagHeader()));

        assertFalse(action.isLeft());
        run.controller.pause().stop();
        // Stopping the activity leaves the action.
        assertTrue(action.isLeft());
    }

    @Test
    public void tabPagesShownReachTheAnalyticsAsScreens() {
        AppRun.backend().reset();
        // The hit count is taken before this test's start; screens() reads only the hits after it.
        int hitsBefore = hits().size();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.selectSubscription(USER, "My number");
        run.waitFor(() -> screens(hitsBefore).contains("subscriptions"));

        // Tab index 1 is the recharge page.
        run.activity.<TabLayout>findViewById(R.id.sliding_tabs).getTabAt(1).select();
        run.waitFor(() -> screens(hitsBefore).contains("recharge"));
    }

    private static UemAction lastAction() {
        List<UemAction> actions = DynatraceUEM.getActions();
        // The newest action is at the end of the list; an empty list would throw here.
        return actions.get(actions.size() - 1);
    }

    private static List<Map<String, String>> hits() {
        return GoogleAnalytics.getInstance(null).newTracker(R.xml.global_tracker).getHits();
    }

    /** The screens the tracker was told of since the hit of the index, oldest first. */
    private static List<String> screens(int fromHit) {
        List<String> screens = new ArrayList<>();
        // For example, with fromHit 3 and 5 hits, only hits 3 and 4 are read. A fromHit above the
        // current count throws.
        for (Map<String, String> hit : hits().subList(fromHit, hits().size())) {
            if ("screenview".equals(hit.get(HitBuilders.HIT_TYPE))) {
                screens.add(hit.get(HitBuilders.SCREEN_NAME));
            }
        }
        return screens;
    }
}
