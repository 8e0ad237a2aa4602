/*
 * Robolectric tests of the sign-in path, run through the AppRun harness. Each test resets the
 * shared backend and starts MainActivity in one of several ways: signed in, plain, from the widget
 * or from a deep link. It then checks which page fragment is current, what the backend records and
 * what the app's persistence says. restart(), or a new start after the first controller is
 * destroyed, shows what the next launch finds.
 */
package com.ixrorex.mykyivstar.login;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.presentation.MainActivity;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login through the CAS page and the Hybris token, and the session the next starts find.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signingInOnTheCasPageShowsTheSubscriptionsPage() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Prints the page description; the assertion below uses the same description as its
        // failure message.
        System.out.println(run.describe());
        assertTrue(run.describe(), run.currentPage() instanceof WebFragment);
        // The fragment tag names which web page the WebFragment shows.
        assertEquals("subscriptions", run.currentPage().getFragmentTag());
        // Both sides must agree: the backend's session is live and the app's stored flag says the
        // user is logged in.
        assertTrue(AppRun.backend().hasLiveSession());
        assertTrue(AppRun.app().getIxrorexPersistence().isUserLoggedIn());
    }

    @Test
    public void aSecondStartWithALiveSessionSkipsTheCasPage() {
        AppRun.backend().reset();
        // The first run's session is left live, so the second launch should reach a WebFragment
        // without the CAS page.
        AppRun next = AppRun.startSignedIn(USER, PASSWORD).restart();
        next.waitFor(() -> next.currentPage() instanceof WebFragment);
    }

    @Test
    public void aSecondStartWithAnExpiredSessionShowsTheCasPage() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Expired after the first run has signed in, so only the next launch meets the dead
        // session.
        AppRun.backend().expireSessions();

        AppRun next = run.restart();
        // Waits for the CAS login URL in the description, then checks which fragment holds it.
        next.waitFor(() -> next.describe().contains("web view: https://sso.operator.example/cas/login"));
        assertTrue(next.currentPage() instanceof LoginFragment);
    }

    @Test
    public void withoutNetworkTheLoginSaysSo() {
        AppRun.backend().reset();
        // Taken offline before the start, so the very first requests fail.
        AppRun.goOffline();
        AppRun run = AppRun.start();

        assertTrue(run.describe(), run.currentPage() instanceof RefreshableErrorFragment);
        // The expected text is the app's own string resource, read through the activity so it
        // matches the shown language.
        assertTrue(run.describe(), run.describe().contains(run.activity.getString(R.string.no_internet_connection)));
    }

    @Test
    public void theWidgetFlowSelectsItsSubscriptionAndShowsTheTabs() {
        AppRun.backend().reset();
        Intent widget = new Intent(AppRun.app(), MainActivity.class)
                .putExtra("IsWidgetFlow", true)
                .putExtra("SubscriptionExtra", subscription("380971112233"));
        AppRun run = AppRun.start(widget);
        run.signIn(USER, PASSWORD);

        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
        assertEquals("380971112233", AppRun.backend().getCurrentSubscription());
    }

    @Test
    public void aDeepLinkAfterASubscriptionWasSelectedShowsTheTabs() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.selectSubscription("380971112233", "Mum");
        // The first activity is fully torn down; the subscription selected above is what lets the
        // deep link go straight to the tabs.
        run.controller.pause().stop().destroy();

        AppRun next = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mykyivstar://screen?id=recharge")));
        next.waitFor(() -> next.currentPage() instanceof TabsFragment);
    }

    private static Subscription subscription(String number) {
        // Built through Gson, so the keys "number" and "name-en" map onto Subscription by its Gson
        // mapping.
        return new Gson().fromJson("{\"number\":\"" + number + "\",\"name-en\":\"Mum\"}", Subscription.class);
    }
}
