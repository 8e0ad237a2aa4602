/*
 * Covers the page's bridge calls that select or update a subscription, against the fake backend.
 * Selecting sends /ecare/changeSubscription, sets the backend's current subscription, opens the
 * tabs and titles the toolbar with the name, a space and the number. An expired CSRF token leads
 * to one resend. A failed first change shows an error page whose retry sends the change again. A
 * failed later change keeps the stored subscription and shows a dialog.
 */
package com.ixrorex.mykyivstar.web;

import android.app.AlertDialog;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static com.ixrorex.mykyivstar.AppRun.subscription;
import static com.ixrorex.mykyivstar.web.Pages.backToSubscriptions;
import static com.ixrorex.mykyivstar.web.Pages.startOnTabs;
import static com.ixrorex.mykyivstar.web.Pages.toolbarTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page selects or updates the subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void aSelectedSubscriptionIsChangedOnTheBackendAndNamedInTheToolbar() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.selectSubscription("380971112233", "Mum");
        // The backend now holds the selected number.
        assertEquals("380971112233", AppRun.backend().getCurrentSubscription());
        assertEquals("Mum 380971112233", toolbarTitle(run));

        // Same number, new name: the title changes without a new selection.
        run.bridge().onSubscriptionUpdated(subscription("380971112233", "Mother"));
        run.waitFor(() -> "Mother 380971112233".equals(toolbarTitle(run)));
    }

    @Test
    public void aChangeWithAnExpiredCsrfTokenIsSentAgainWithTheNewOne() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Makes the app's token out of date, so the first change is rejected. The count of 2 shows
        // exactly one resend with the new token.
        AppRun.backend().renewCsrfTokens();
        run.bridge().onSubscriptionSelected(subscription("380981234500", "Tablet"));
        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
        assertEquals("380981234500", AppRun.backend().getCurrentSubscription());
        assertEquals(2, AppRun.backend().getRequestCount("/ecare/changeSubscription"));
    }

    @Test
    public void aFailedFirstChangeShowsTheErrorPageWhoseRetrySendsItAgain() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Fails only the first request to the path, so the retry's request succeeds.
        AppRun.backend().failPath("/ecare/changeSubscription", 500, 1);
        run.bridge().onSubscriptionSelected(subscription("380971112233", "Mum"));
        run.waitFor(() -> run.currentPage() instanceof RefreshableErrorFragment);

        // The error page's refresh control sends the change again.
        run.activity.findViewById(R.id.refresh_component).performClick();
        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
        assertEquals("380971112233", AppRun.backend().getCurrentSubscription());
    }

    @Test
    public void aFailedChangeKeepsTheStoredSubscription() {
        AppRun.backend().reset();
        AppRun run = startOnTabs("380971112233", "Mum");
        // Mum is now stored, and the run is back on the subscriptions page.
        backToSubscriptions(run);
        // No count is given here; the request for Tablet fails, and the test goes on to check the
        // stored subscription.
        AppRun.backend().failPath("/ecare/changeSubscription", 500);

        // another subscription: an error dialog, and the subscriptions page stays
        run.bridge().onSubscriptionSelected(subscription("380981234500", "Tablet"));
        run.waitFor(() -> shownDialog() != null
                && "Select subscription".equals(shadowOf(shownDialog()).getTitle().toString()));
        AlertDialog dialog = shownDialog();
        assertEquals("The subscription could not be selected.", shadowOf(dialog).getMessage().toString());
        assertTrue(run.currentPage() instanceof WebFragment);
        // The backend still holds the subscription that was stored before.
        assertEquals("380971112233", AppRun.backend().getCurrentSubscription());

        // the stored one again: its tabs show
        run.bridge().onSubscriptionSelected(subscription("380971112233", "Mum"));
        run.waitFor(() -> run.currentPage() instanceof TabsFragment);
        assertEquals("Mum 380971112233", toolbarTitle(run));
    }
}
