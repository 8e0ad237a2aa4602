/*
 * Checks which page shows once MainActivity starts through AppRun.start: the login page, with its
 * web view on the sign-in URL, when the backend answers, and the refreshable error page when it
 * does not.
 */
package com.ixrorex.mykyivstar;

import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: README's start command runs this class and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheLoginPage() {
        // The backend is started before AppRun.start, so the app's first requests have a server
        // that answers.
        AppRun.backend();
        AppRun run = AppRun.start();
        String screen = run.describe();
        System.out.println(screen);
        assertTrue(screen, run.currentPage() instanceof LoginFragment);
        assertTrue(screen, screen.contains("web view: http://sso.operator.example/cas/login"));
    }

    @Test
    public void startWithoutTheBackendShowsTheErrorPage() {
        // Starting the backend and stopping it at once leaves the app's requests unanswered, so
        // the start ends on the error page instead of the login page.
        Backend.start().stop();
        AppRun run = AppRun.start();
        String screen = run.describe();
        System.out.println(screen);
        assertTrue(screen, run.currentPage() instanceof RefreshableErrorFragment);
    }
}
