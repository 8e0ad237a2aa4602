package com.ixrorex.mykyivstar;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.presentation.MainActivity;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: Robolectric builds IxrorexApplication from the manifest and
 * launches MainActivity, with the backend stand-in serving the app's hosts.
 */
public final class AppRun {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /** The URL each web view last finished loading. */
    private final Map<WebView, String> finishedUrls = new HashMap<>();

    private AppRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts MainActivity and lets it run until the first page (not the splash) shows. */
    public static AppRun start() {
        AppRun run = new AppRun(Robolectric.buildActivity(MainActivity.class).setup());
        run.waitFor(() -> run.currentPage() != null && run.activity.getSupportFragmentManager()
                .findFragmentByTag("SplashFragment") == null);
        return run;
    }

    public static Backend backend() {
        return Backend.start();
    }

    /** Idles the main looper while background work goes on, until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            finishPageLoads(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + describe());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The host's part: Robolectric's WebView loads nothing, so each URL a web view is asked to load
     * is reported finished to its WebViewClient, as a real WebView would once the page loaded.
     */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(finishedUrls.get(webView))
                    && shadowOf(webView).getWebViewClient() != null) {
                finishedUrls.put(webView, url);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                finishPageLoads(group.getChildAt(i));
            }
        }
    }

    public BaseFragment currentPage() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /** The screen as a person sees it: the page shown, its web view's URL and its visible texts. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        BaseFragment page = currentPage();
        out.append("screen: ").append(page == null ? "none" : page.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("web view: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
