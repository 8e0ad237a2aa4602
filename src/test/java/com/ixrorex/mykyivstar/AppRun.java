package com.ixrorex.mykyivstar;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.presentation.MainActivity;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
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
        return start(null);
    }

    /** Starts MainActivity with the given intent (null: the launcher's), as {@link #start()}. */
    public static AppRun start(android.content.Intent intent) {
        AppRun run = new AppRun(Robolectric.buildActivity(MainActivity.class, intent).setup());
        run.waitFor(() -> run.currentPage() != null && run.activity.getSupportFragmentManager()
                .findFragmentByTag("SplashFragment") == null);
        return run;
    }

    /** The run of a MainActivity the host brought up itself, e.g. when the app recreated its activity. */
    @SuppressWarnings("unchecked")
    public static AppRun of(ActivityController<?> controller) {
        return new AppRun((ActivityController<MainActivity>) controller);
    }

    public static Backend backend() {
        return Backend.start();
    }

    /** Starts the app and signs in on its CAS page; returns once the first page after the login shows. */
    public static AppRun startSignedIn(String username, String password) {
        AppRun run = start();
        run.signIn(username, password);
        run.waitFor(() -> run.currentPage() != null && !(run.currentPage()
                instanceof com.ixrorex.mykyivstar.presentation.login.LoginFragment));
        return run;
    }

    /**
     * The CAS page's part, which Robolectric's WebView cannot play: posts the sign-in form the login web view
     * shows, keeps the cookies the answer sets in the web views' CookieManager, and hands the redirect to the
     * login web view's client, as a WebView would.
     */
    public void signIn(String username, String password) {
        WebView webView = (WebView) activity.findViewById(R.id.login_web_view);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        Uri page = Uri.parse(pageUrl);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(page.getScheme() + "://"
                    + page.getHost() + page.getPath()).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String form = "service=" + encode(page.getQueryParameter("service"))
                    + "&locale=" + encode(page.getQueryParameter("locale"))
                    + "&username=" + encode(username) + "&password=" + encode(password);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                for (String cookie : cookies) {
                    CookieManager.getInstance().setCookie(pageUrl, cookie);
                }
            }
            String location = connection.getHeaderField("Location");
            if (location == null) {
                throw new AssertionError("sign-in refused for " + username);
            }
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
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
