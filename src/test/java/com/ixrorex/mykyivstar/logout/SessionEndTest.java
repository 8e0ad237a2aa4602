package com.ixrorex.mykyivstar.logout;

import android.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 and J10: the session ends, by the backend (expired) or by the user (logout); the app clears the user's data and
 * shows the CAS login again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private static final String USER = "380671234567";
    private static final String PASSWORD = "kyivstar1";
    private static final String CAS_PAGE = "web view: https://sso.operator.example/cas/login";

    @Test
    public void aRedirectToTheCasLoginExpiresTheSession() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        AppRun.backend().expireSessions();
        bridge(run).onSubscriptionSelected("{\"action\":\"subscription\",\"data\":{\"number\":\"380971112233\"}}");

        confirmSessionExpired(run);
        assertUserDataCleared(run);
    }

    @Test
    public void thePageReportingTheSessionExpiredReturnsToTheLogin() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        bridge(run).onSessionExpired();

        confirmSessionExpired(run);
        assertUserDataCleared(run);
    }

    @Test
    public void theToolbarLogoutEndsTheSessionAndTheNextStartAsksForTheLogin() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        assertTrue(run.activity.findViewById(R.id.logout_view).isEnabled());
        run.activity.findViewById(R.id.logout_view).performClick();

        run.waitFor(() -> run.describe().contains(CAS_PAGE + "?compact=true&state=logout"));
        assertFalse(AppRun.backend().hasLiveSession());
        run.controller.pause().stop().destroy();
        AppRun next = AppRun.start();
        next.waitFor(() -> next.describe().contains(CAS_PAGE));
    }

    @Test
    public void thePageCallingLogoutEndsTheSession() {
        AppRun.backend().reset();
        AppRun run = startWithPageState();
        bridge(run).onLogoutCalled();

        run.waitFor(() -> run.describe().contains(CAS_PAGE + "?compact=true&state=logout"));
        assertFalse(AppRun.backend().hasLiveSession());
        assertUserDataCleared(run);
    }

    /** Signs in; the first page saves its state, which enables the toolbar's logout. */
    private static AppRun startWithPageState() {
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        bridge(run).onSavePageState("subscriptions", "{\"selected\":2}");
        run.waitFor(() -> pageState(run).contains("selected"));
        return run;
    }

    /** The session-expired dialog shows; its button leads to the CAS login page. */
    private static void confirmSessionExpired(AppRun run) {
        String title = run.activity.getString(R.string.session_expiration_error_dialog_title);
        run.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> run.currentPage() instanceof LoginFragment && run.describe().contains(CAS_PAGE));
    }

    /** Not logged in, no cookie for the session, and after a new login the page's saved state is gone. */
    private static void assertUserDataCleared(AppRun run) {
        assertFalse(((IxrorexApplication) RuntimeEnvironment.getApplication()).getIxrorexPersistence().isUserLoggedIn());
        assertNull(CookieManager.getInstance().getCookie("https://shop.operator.example/ecare"));
        run.signIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        assertFalse(pageState(run).contains("selected"));
    }

    /** The page asks for its state: returns the script that hands it over. */
    private static String pageState(AppRun run) {
        String tag = "tag" + System.nanoTime();
        bridge(run).onLoadPageState("subscriptions", tag);
        run.waitFor(() -> String.valueOf(shadowOf(webView(run)).getLastEvaluatedJavascript()).contains(tag));
        return shadowOf(webView(run)).getLastEvaluatedJavascript();
    }

    private static WebView webView(AppRun run) {
        return (WebView) run.activity.findViewById(R.id.web_view);
    }

    private static JSBridge bridge(AppRun run) {
        return (JSBridge) shadowOf(webView(run)).getJavascriptInterface(JSBridge.BRIDGE_OBJ);
    }
}
