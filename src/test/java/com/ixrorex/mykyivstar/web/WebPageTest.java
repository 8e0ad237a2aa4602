/*
 * Checks the templated pages by calling the bridge's Java-side methods the way the page's
 * JavaScript would. It then checks what came back: the last script the app evaluated in the page
 * (run.lastScript()), the fake backend's last portal request and counts, and the views and started
 * activities. Each test resets the backend and starts either signed in or on the tabs through
 * Pages.startOnTabs. Replies to requests carry the caller's request id, so a wait on that id pairs
 * each request with its answer.
 */
package com.ixrorex.mykyivstar.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.browser.CasBrowserFragment;
import com.ixrorex.mykyivstar.presentation.browser.InnerBrowserFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Backend;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.VEON_PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.VEON_USER;
import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static com.ixrorex.mykyivstar.web.Pages.pressToolbarBack;
import static com.ixrorex.mykyivstar.web.Pages.startOnTabs;
import static com.ixrorex.mykyivstar.web.Pages.toolbar;
import static com.ixrorex.mykyivstar.web.Pages.toolbarTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The templated pages and what their JavaScript asks of the app through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void aPageLoadsFromTheTemplatesAndItsRequestsGoToThePortal() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        String url = shadowOf(run.pageWebView()).getLastLoadedUrl();
        // A file URL into the written templates directory.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/files/resources/index.html"));
        // Drops the scheme to check that the loaded page exists on disk.
        assertTrue(url, new File(url.substring("file://".length())).isFile());
        // After loading, the app calls into the page with the bridge-ready event for the first
        // page.
        assertTrue(run.lastScript(), run.lastScript().contains("ON_BRIDGE_READY, \"subscriptions\""));

        // Path, body, method, request id and headers as JSON.
        run.bridge().onSubmitRequest("/ecare/subscriptions", "", "GET", "req-1", "{\"X-Page\":\"subscriptions\"}");
        run.waitFor(() -> run.lastScript().contains("ON_REQUEST_FINISHED, \"req-1\""));
        // The reply carries status 200 and the full portal URL, with the locale parameter added.
        assertTrue(run.lastScript(), run.lastScript().contains(", 200, \"https://app-portal.example/ecare/subscriptions?mobileLocale=en\""));
        // The response body lists the signed-in user's subscription.
        assertTrue(run.lastScript(), run.lastScript().contains("380961110000"));
        Backend.PortalRequest request = AppRun.backend().getLastPortalRequest();
        assertEquals("/ecare/subscriptions", request.path);
        // Headers from the JSON argument are sent with the request.
        assertEquals("subscriptions", request.headers.get("X-Page"));

        // requests sent back to back each go out with their own data
        int subscriptions = AppRun.backend().getRequestCount("/ecare/subscriptions");
        int balance = AppRun.backend().getRequestCount("/ecare/balance");
        // Ten requests, interleaved between two paths.
        for (int i = 0; i < 5; i++) {
            run.bridge().onSubmitRequest("/ecare/subscriptions", "", "GET", "req-s" + i, null);
            run.bridge().onSubmitRequest("/ecare/balance", "", "GET", "req-b" + i, null);
        }
        // Waits for all ten. For example, with counts of 1 and 0 before, the total must reach 11.
        run.waitFor(() -> AppRun.backend().getRequestCount("/ecare/subscriptions")
                + AppRun.backend().getRequestCount("/ecare/balance") == subscriptions + balance + 10);
        // Exactly five went to subscriptions, so none were sent to the wrong path.
        assertEquals(subscriptions + 5, AppRun.backend().getRequestCount("/ecare/subscriptions"));
    }

    @Test
    public void theSubscriptionsListIsTheSignedInUsers() {
        AppRun.backend().reset();
        // Signed in with the second test account.
        AppRun run = AppRun.startSignedIn(VEON_USER, VEON_PASSWORD);
        run.bridge().onSubmitRequest("/ecare/subscriptions", "", "GET", "req-4", null);
        run.waitFor(() -> run.lastScript().contains("ON_REQUEST_FINISHED, \"req-4\""));
        // The reply holds this account's subscriptions and none of the default user's.
        assertTrue(run.lastScript(), run.lastScript().contains(VEON_USER));
        assertFalse(run.lastScript(), run.lastScript().contains(USER));
    }

    @Test
    public void aPostedFormReachesThePortalAndAnErrorStatusReachesThePage() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.bridge().onSubmitRequest("/ecare/subscriptions", "number=380971112233", "POST", "req-2", null);
        run.waitFor(() -> run.lastScript().contains("ON_REQUEST_FINISHED, \"req-2\""));
        // The method and the form body reach the portal unchanged.
        assertEquals("POST", AppRun.backend().getLastPortalRequest().method);
        assertEquals("number=380971112233", AppRun.backend().getLastPortalRequest().body);

        // The next balance request gets HTTP 503.
        AppRun.backend().failPath("/ecare/balance", 503);
        run.bridge().onSubmitRequest("/ecare/balance", "", "GET", "req-3", null);
        run.waitFor(() -> run.lastScript().contains("ON_REQUEST_FINISHED, \"req-3\""));
        // The error status is passed to the page in its reply.
        assertTrue(run.lastScript(), run.lastScript().contains(", 503, "));
    }

    @Test
    public void navigatingToATabSelectsItAndToAnotherPageOpensIt() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        run.bridge().onNavigateToPage("services", "{\"filter\":\"roaming\"}", null, null);
        // The navigation's JSON is passed back to the page, escaped inside the ready event.
        run.waitFor(() -> run.lastScript().contains("ON_BRIDGE_READY, \"services\", \"{\\\"filter\\\":\\\"roaming\\\"}\""));
        run.bridge().onNavigateToPage("recharge", "{\"id\":1}", null, null);
        run.waitFor(() -> run.lastScript().contains("ON_BRIDGE_READY, \"recharge\", \"{\\\"id\\\":1}\""));
        // Navigating to recharge selected the tab at index 1.
        assertEquals(1, ((TabLayout) run.activity.findViewById(R.id.sliding_tabs)).getSelectedTabPosition());

        // The page is not a tab, so it opens in a WebFragment of its own.
        run.bridge().onNavigateToPage("details", "{\"id\":2}", "recharge", null);
        run.waitFor(() -> run.currentPage() instanceof WebFragment && run.pageWebView() != null
                && run.lastScript().contains("ON_BRIDGE_READY, \"details\", \"{\\\"id\\\":2}\""));
        assertEquals("details", run.currentPage().getFragmentTag());
        // The toolbar shows the name, then the number.
        assertEquals("Mum 380971112233", toolbarTitle(run));
    }

    @Test
    public void aModalPageHidesTheToolbarAndTheTabBarUntilItCloses() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        View tabBar = run.activity.findViewById(R.id.sliding_tabs);
        run.bridge().onModalPageOpened("subscriptions", "{}");
        // Opening a modal page hides the toolbar.
        run.waitFor(() -> toolbar(run).getVisibility() == View.GONE);
        // The tab bar is hidden along with the toolbar.
        assertEquals(View.GONE, tabBar.getVisibility());

        run.bridge().onModalPageClosed("subscriptions");
        // Closing the modal shows the toolbar again.
        run.waitFor(() -> toolbar(run).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    @Test
    public void internalLinksOpenTheCasBrowserOnTheCasHostAndTheInnerBrowserElsewhere() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        run.bridge().onOpenLinkInInternalBrowser("https://account.operator.example/cas/payment?order=7");
        // A link on the CAS host opens the CAS browser.
        run.waitFor(() -> run.currentPage() instanceof CasBrowserFragment);
        assertEquals("https://account.operator.example/cas/payment?order=7", browserUrl(run));

        // Back returns to the tabs.
        pressToolbarBack(run);
        // The wait also covers the page's web view, which the next bridge call needs.
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && run.pageWebView() != null);
        run.bridge().onOpenLinkInInternalBrowser("https://help.example/faq");
        // Any other host opens the inner browser.
        run.waitFor(() -> run.currentPage() instanceof InnerBrowserFragment);
        assertEquals("https://help.example/faq", browserUrl(run));
    }

    @Test
    public void pageErrorsShowTheErrorDialogOrThePagesErrorView() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        // Page, title and message.
        run.bridge().onShowErrorDialog("subscriptions", "Top-up failed", "Card declined");
        run.waitFor(() -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        assertEquals("Top-up failed", shadowOf(dialog).getTitle().toString());
        assertEquals("Card declined", shadowOf(dialog).getMessage().toString());

        WebView webView = run.pageWebView();
        // The error view sits in the same parent as the page's web view.
        View errorView = ((View) webView.getParent()).findViewById(R.id.error_layout);
        run.bridge().onSendError("subscriptions", "No balance data");
        // onSendError shows the page's own error view instead of a dialog.
        run.waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals("No balance data",
                ((TextView) errorView.findViewById(R.id.error_message_text_view)).getText().toString());
    }

    @Test
    public void externalLinksOpenInTheDevicesBrowser() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Cleared, so the next started activity comes from this call.
        shadowOf(run.activity).clearNextStartedActivities();
        run.bridge().onOpenLinkInExternalBrowser("https://help.example/faq");
        run.waitFor(() -> shadowOf(run.activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The link is handed to the system with ACTION_VIEW and the link as its data.
        assertEquals(Uri.parse("https://help.example/faq"), started.getData());
    }

    private static String browserUrl(AppRun run) {
        // The browser's web view shadow records the last URL it loaded.
        return shadowOf((WebView) run.activity.findViewById(R.id.inner_browser_web_view)).getLastLoadedUrl();
    }
}
