/*
 * Tests four ways a session ends: the backend expires it while a page acts, the page reports
 * expiry through the bridge, the user logs out from the toolbar, or the page calls logout. Every
 * test starts through startWithPageState, so saved page state exists for assertUserDataCleared to
 * prove gone later. The expiry paths pass through confirmSessionExpired, which clicks the dialog's
 * button and waits for the CAS login, before the data checks sign in again.
 */
package com.ixrorex.mykyivstar.logout;

import android.app.AlertDialog;
import android.webkit.CookieManager;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session ends, by the backend (expired) or by the user (logout); the app clears the user's data and
 * shows the CAS login again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    /**
     * The prefix that describe() shows for the login web view; a logout appends
     * "?compact=true&state=logout".
     */
    private static final String CAS_PAGE = "web view: https://sso.operator.example/cas/login";

    @Test
    public void aRedirectToTheCasLoginExpiresTheSession() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        AppRun.backend().expireSessions();
        // Selecting a subscription sends a request to the backend, where the session is now
        // expired.
        run.bridge().onSubscriptionSelected(AppRun.subscription("380971112233", "Mum"));

        confirmSessionExpired(run);
        assertUserDataCleared(run);
    }

    @Test
    public void thePageReportingTheSessionExpiredReturnsToTheLogin() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        run.bridge().onSessionExpired();

        confirmSessionExpired(run);
        assertUserDataCleared(run);
    }

    @Test
    public void theToolbarLogoutEndsTheSessionAndTheNextStartAsksForTheLogin() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        assertTrue(run.activity.findViewById(R.id.logout_view).isEnabled());
        run.activity.findViewById(R.id.logout_view).performClick();

        // A logout lands on the CAS page with state=logout, a different URL from the plain login.
        run.waitFor(() -> run.describe().contains(CAS_PAGE + "?compact=true&state=logout"));
        // The logout ends the backend's session too, not only the app's data.
        assertFalse(AppRun.backend().hasLiveSession());
        AppRun next = run.restart();
        // With no session left, the next start shows the CAS page again.
        next.waitFor(() -> next.describe().contains(CAS_PAGE));
    }

    @Test
    public void thePageCallingLogoutEndsTheSession() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        run.bridge().onLogoutCalled();

        run.waitFor(() -> run.describe().contains(CAS_PAGE + "?compact=true&state=logout"));
        assertFalse(AppRun.backend().hasLiveSession());
        assertUserDataCleared(run);
    }

    /** Signs in; the first page saves its state, which enables the toolbar's logout. */
    private static AppRun startWithPageState() {
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // The page stores this JSON under the tag "subscriptions"; the wait confirms the save
        // through pageState before the test goes on.
        run.bridge().onSavePageState("subscriptions", "{\"selected\":2}");
        run.waitFor(() -> run.pageState("subscriptions").contains("selected"));
        return run;
    }

    /** The session-expired dialog shows; its button leads to the CAS login page. */
    private static void confirmSessionExpired(AppRun run) {
        String title = run.activity.getString(R.string.session_expiration_error_dialog_title);
        // Two checks: a dialog is shown, and its title is the session-expiry string.
        // String.valueOf turns the CharSequence title, or null, into a comparable string.
        run.waitFor(() -> shownDialog() != null && title.equals(String.valueOf(shadowOf(shownDialog()).getTitle())));
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> run.currentPage() instanceof LoginFragment && run.describe().contains(CAS_PAGE));
    }

    /** Not logged in, no cookie for the session, and after a new login the page's saved state is gone. */
    private static void assertUserDataCleared(AppRun run) {
        assertFalse(AppRun.app().getIxrorexPersistence().isUserLoggedIn());
        // The session cookie for the e-care URL must be gone.
        assertNull(CookieManager.getInstance().getCookie("https://shop.operator.example/ecare"));
        // A new sign-in is needed to reach the page and read its state again; a leftover
        // "selected" would mean the earlier state survived.
        run.signIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        assertFalse(run.pageState("subscriptions").contains("selected"));
    }
}
