package com.ixrorex.mykyivstar.web;

import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;

/**
 * The page's side of the runs: the subscription's tabs the pages run in, and the toolbar a person presses.
 */
final class Pages {

    /**
     * This class holds only static steps.
     */
    private Pages() {
    }

    /** Starts signed in, selects the subscription on the first page and returns once its first tab runs. */
    static AppRun startOnTabs(String number, String name) {
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.selectSubscription(number, name);
        return run;
    }

    /** From a subscription's tabs, the toolbar's back to the subscriptions page, the subscription and its tabs stored. */
    static void backToSubscriptions(AppRun run) {
        pressToolbarBack(run);
        // This waits for the WebView as well as the fragment, so callers can use the page as soon
        // as it returns.
        run.waitFor(() -> run.currentPage() instanceof WebFragment && run.pageWebView() != null);
    }

    static String toolbarTitle(AppRun run) {
        return ((TextView) run.activity.findViewById(R.id.title_view)).getText().toString();
    }

    static Toolbar toolbar(AppRun run) {
        return (Toolbar) run.activity.findViewById(R.id.toolbar);
    }

    /** Presses the toolbar's navigation (back) button. */
    static void pressToolbarBack(AppRun run) {
        Toolbar toolbar = toolbar(run);
        // The button is found by type among the toolbar's children. The first ImageButton is
        // pressed, so any ImageButton placed before the navigation button would be pressed
        // instead.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no back button in the toolbar");
    }
}
