/*
 * Signs in with notifications on and follows the push client through login, logout and a second
 * user's login. PushManager's static instance and sent tags are cleared first. Each step is then
 * awaited with waitFor and checked against the tags the backend holds for that user.
 */
package com.ixrorex.mykyivstar.settings;


import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.pushwoosh.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.VEON_PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.VEON_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With notifications on, the login starts the push client and sends it the user's tags from the backend;
 * the logout unregisters it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void loginRegistersForPushWithTheBackendsTagsAndLogoutUnregisters() {
        // a device where the push service never ran
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        // Clearing sentTags as well lets the wait below see only tags sent during this run.
        ReflectionHelpers.setStaticField(PushManager.class, "sentTags", null);
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        PushManager push = PushManager.getInstance(run.activity);

        run.waitFor(() -> PushManager.getSentTags() != null);
        assertTrue(push.isStarted() && push.isRegistered());
        Map<String, String> tags = PushManager.getSentTags();
        assertEquals("Kyiv", tags.get("region"));
        assertEquals("Smart Start", tags.get("tariff"));
        assertEquals("prepaid", tags.get("accountType"));
        // The tag is compared as a parsed number with zero tolerance, so it passes whether it
        // reads 6 or 6.0.
        assertEquals(6, Double.parseDouble(tags.get("subscriptionsCount")), 0);

        run.bridge().onLogoutCalled();
        run.waitFor(() -> run.currentPage() instanceof LoginFragment);
        // Logout leaves this client unregistered, while the same instance stays in use for the
        // next user.
        assertFalse(push.isRegistered());

        // another user: his own tags
        run.signIn(VEON_USER, VEON_PASSWORD);
        // The first user's sent tags are still there, so the wait needs the region to turn to Lviv
        // and not just a new registration.
        run.waitFor(() -> push.isRegistered() && "Lviv".equals(PushManager.getSentTags().get("region")));
        assertEquals(1, Double.parseDouble(PushManager.getSentTags().get("subscriptionsCount")), 0);
    }
}
