/*
 * Checks the in-app browser that opens for the CAS host, together with the external pages of the
 * templates' extended configuration. openCasBrowser starts on the tabs and opens a CAS link
 * through the bridge. load then calls the browser's WebViewClient.shouldOverrideUrlLoading
 * directly, as the WebView does before it navigates. A true result means the app took over the URL
 * and closed the browser; false means the page loads inside the browser. The fake backend's
 * request counts and the dialog show whether a followed page was fetched and how failures are
 * reported.
 */
package com.ixrorex.mykyivstar.web;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.browser.CasBrowserFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static com.ixrorex.mykyivstar.web.Pages.startOnTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app CAS browser and the external pages of the templates' extended configuration
 * (data/templates/manifest.json: the payment redirect is followed, the payment result is not).
 */
@RunWith(RobolectricTestRunner.class)
public class CasBrowserTest {

    /**
     * A followed external page; the backend counts its request by the path alone.
     */
    private static final String REDIRECT = "https://shop.operator.example/ecare/payment/redirect?order=7";

    @Test
    public void aFollowedExternalPageIsRequestedFromTheBackendAndTheBrowserCloses() {
        AppRun.backend().reset();
        AppRun run = openCasBrowser();
        // True: the app handles the URL itself instead of letting the browser load it.
        assertTrue(load(run, REDIRECT));
        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
        // Followed exactly once through the backend.
        assertEquals(1, AppRun.backend().getRequestCount("/ecare/payment/redirect"));
        assertNull(shownDialog());
    }

    @Test
    public void anExternalPageNotFollowedClosesTheBrowserAndOtherPagesLoadInIt() {
        AppRun.backend().reset();
        AppRun run = openCasBrowser();
        // Not followed: false lets the page load in the browser.
        assertFalse(load(run, "https://account.operator.example/cas/otp"));
        // The URL ends in a bare percent sign, which is not a valid escape; the answer must still
        // be false.
        assertFalse(load(run, "https://account.operator.example/cas/otp?bonus=100%"));
        // An always-true wait runs the queued work once, so a wrongly closing browser would show
        // up in the next check.
        run.waitFor(() -> true);
        assertTrue(run.currentPage() instanceof CasBrowserFragment);

        // The payment result closes the browser too.
        assertTrue(load(run, "https://portal.operator.example/ecare/payment/result?status=ok"));
        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
        // The payment result is not requested from the backend.
        assertEquals(0, AppRun.backend().getRequestCount("/ecare/payment/result"));
    }

    @Test
    public void aFailedFollowShowsTheErrorAndItsOkClosesTheBrowser() {
        AppRun.backend().reset();
        AppRun run = openCasBrowser();
        // Failed only after the browser is open, so opening it is unaffected.
        AppRun.backend().failPath("/ecare/payment/redirect", 500);
        assertTrue(load(run, REDIRECT));
        run.waitFor(() -> shownDialog() != null && "Oops!".equals(shadowOf(shownDialog()).getTitle().toString()));
        // The server's status reaches the dialog's message.
        assertEquals("HTTP 500", shadowOf(shownDialog()).getMessage().toString()); // the server's message
        // The browser stays open behind the dialog.
        assertTrue(run.currentPage() instanceof CasBrowserFragment);

        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
    }

    private static AppRun openCasBrowser() {
        // Starts on the tabs, with a subscription number and the name shown with it.
        AppRun run = startOnTabs("380971112233", "Mum");
        run.bridge().onOpenLinkInInternalBrowser("https://account.operator.example/cas/payment?order=7");
        run.waitFor(() -> run.currentPage() instanceof CasBrowserFragment);
        return run;
    }

    /** The browser's part as it leaves for the URL: asks the app's client whether it handles the URL. */
    private static boolean load(AppRun run, String url) {
        // findViewById returns a View here, hence the cast.
        WebView webView = (WebView) run.activity.findViewById(R.id.inner_browser_web_view);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
