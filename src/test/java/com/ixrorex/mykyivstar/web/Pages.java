package com.ixrorex.mykyivstar.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;

import static org.robolectric.Shadows.shadowOf;

/**
 * The page's side of the runs: the bridge its JavaScript calls, the scripts the app sends it, and the toolbar a
 * person presses.
 */
final class Pages {

    static final String USER = "380671234567";
    static final String PASSWORD = "kyivstar1";

    private Pages() {
    }

    /** Starts signed in, selects the subscription on the first page and returns once its first tab runs. */
    static AppRun startOnTabs(String number, String name) {
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        bridge(run).onSubscriptionSelected(subscription(number, name));
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && shownWebView(run) != null);
        return run;
    }

    /** The action the page sends for a subscription. */
    static String subscription(String number, String name) {
        return "{\"action\":\"subscription\",\"data\":{\"number\":\"" + number + "\",\"name-en\":\"" + name + "\"}}";
    }

    /** The web view of the page that runs: the shown one with the app's bridge bound. */
    static WebView shownWebView(AppRun run) {
        return find(run.activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getJavascriptInterface(JSBridge.BRIDGE_OBJ) != null ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView webView = find(group.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    static JSBridge bridge(AppRun run) {
        return (JSBridge) shadowOf(shownWebView(run)).getJavascriptInterface(JSBridge.BRIDGE_OBJ);
    }

    /** The last script the app ran in the shown page. */
    static String lastScript(AppRun run) {
        WebView webView = shownWebView(run);
        return webView == null ? null : shadowOf(webView).getLastEvaluatedJavascript();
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
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no back button in the toolbar");
    }
}
