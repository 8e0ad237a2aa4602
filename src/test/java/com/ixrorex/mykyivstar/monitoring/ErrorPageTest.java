package com.ixrorex.mykyivstar.monitoring;

import android.view.View;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A failed initialisation shows the error page, whose retry runs it again and whose login button
 * clears the data and starts over from the CAS page.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPageTest {

    @Test
    public void retryOnTheErrorPageRunsTheLoginAgainOnceTheBackendAnswers() {
        AppRun run = failedLogin();
        // Retry runs the initialisation again; the token call now succeeds.
        run.activity.findViewById(R.id.refresh_component).performClick();
        waitForLoginPage(run);
        run.signIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        assertTrue(AppRun.backend().hasLiveSession());
    }

    @Test
    public void loginButtonOnTheErrorPageClearsTheDataAndShowsTheLogin() {
        AppRun run = failedLogin();
        View login = run.activity.findViewById(R.id.login_component);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        // the CAS page as after a logout
        assertTrue(waitForLoginPage(run).contains("state=logout"));
    }

    /** Signs in while the backend cannot open the e-care session. */
    private static AppRun failedLogin() {
        AppRun.backend().reset();
        // The token call answers 500 once, so the first login fails and the retry gets through.
        AppRun.backend().failPath("/ecare/token", 500, 1);
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof RefreshableErrorFragment);
        return run;
    }

    /** @return the URL of the CAS page the login shows */
    private static String waitForLoginPage(AppRun run) {
        // Waits for a CAS URL in the login web view, not only for the login fragment to show.
        run.waitFor(() -> run.currentPage() instanceof LoginFragment && loginPage(run).contains("/cas/login"));
        return loginPage(run);
    }

    private static String loginPage(AppRun run) {
        // String.valueOf turns a missing URL into "null", so the contains check fails instead of
        // throwing.
        return String.valueOf(shadowOf((WebView) run.activity.findViewById(R.id.login_web_view)).getLastLoadedUrl());
    }
}
