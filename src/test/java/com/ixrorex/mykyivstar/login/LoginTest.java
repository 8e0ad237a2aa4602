package com.ixrorex.mykyivstar.login;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signingInOnTheCasPageShowsTheSubscriptionsPage() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn("380671234567", "kyivstar1");
        System.out.println(run.describe());
        assertTrue(run.describe(), run.currentPage() instanceof WebFragment);
        assertTrue(AppRun.backend().hasLiveSession());
    }
}
