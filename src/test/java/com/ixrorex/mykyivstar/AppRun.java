package com.ixrorex.mykyivstar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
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
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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

    /** The backend's user with six subscriptions, the first one his own number (no Veon popup). */
    public static final String USER = "380671234567";
    public static final String PASSWORD = "kyivstar1";
    /** The backend's user with one subscription, his own number, whose Veon check shows the Veon dialog. */
    public static final String VEON_USER = "380963334455";
    public static final String VEON_PASSWORD = "veon2024";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /** The URL each web view last finished loading. */
    private final Map<WebView, String> finishedUrls = new HashMap<>();

    private AppRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        // Fixed for this run: after restart() use the returned run, as this one keeps the
        // destroyed activity.
        this.activity = controller.get();
    }

    /** Starts MainActivity and lets it run until the first page (not the splash) shows. */
    public static AppRun start() {
        return start(null);
    }

    /** Starts MainActivity with the given intent (null: the launcher's), as {@link #start()}. */
    public static AppRun start(android.content.Intent intent) {
        // setup() takes the activity through create, start and resume; the wait then lets the
        // splash fragment go.
        AppRun run = new AppRun(Robolectric.buildActivity(MainActivity.class, intent).setup());
        run.waitFor(() -> run.currentPage() != null && run.activity.getSupportFragmentManager()
                .findFragmentByTag("SplashFragment") == null);
        return run;
    }

    /** The run of a MainActivity the host brought up itself, e.g. when the app recreated its activity. */
    @SuppressWarnings("unchecked")
    public static AppRun of(ActivityController<?> controller) {
        // The unchecked cast is checked when the constructor reads the activity: a controller of
        // another activity type throws ClassCastException there.
        return new AppRun((ActivityController<MainActivity>) controller);
    }

    public static Backend backend() {
        return Backend.start();
    }

    public static IxrorexApplication app() {
        return (IxrorexApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the app and signs in on its CAS page; returns once the first page after the login shows. */
    public static AppRun startSignedIn(String username, String password) {
        AppRun run = start();
        run.signIn(username, password);
        // Done once the page shown is no longer the login fragment.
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
        // The form goes to this URL without its query; service and locale are copied from the
        // query.
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        Uri page = Uri.parse(pageUrl);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(page.getScheme() + "://"
                    + page.getHost() + page.getPath()).openConnection();
            // Redirects are not followed, so the Location header stays readable and is handed to
            // the web view's client.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String form = "service=" + encode(page.getQueryParameter("service"))
                    + "&locale=" + encode(page.getQueryParameter("locale"))
                    + "&username=" + encode(username) + "&password=" + encode(password);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Sends the request; the status is not checked, only the Location header decides
            // success.
            connection.getResponseCode();
            List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                for (String cookie : cookies) {
                    // Cookies are set for the page URL, so later loads in the web views send them.
                    CookieManager.getInstance().setCookie(pageUrl, cookie);
                }
            }
            String location = connection.getHeaderField("Location");
            if (location == null) {
                // No redirect means the credentials were refused.
                throw new AssertionError("sign-in refused for " + username);
            }
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String encode(String value) {
        // A missing query parameter is sent as an empty value.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** Idles the main looper while background work goes on, until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        // Wall-clock limit of 20 seconds for the whole wait.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            finishPageLoads(activity.getWindow().getDecorView());
            // Idled again so work posted by onPageFinished runs before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + describe());
            }
            try {
                // Gives background threads time to post their results to the main looper.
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
            // Each URL is reported once per web view; loading the same URL again is not reported
            // again.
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

    /** The user leaves the app and starts it again: the activity ends and a new one starts in the same application. */
    public AppRun restart() {
        // The application and its state stay; only the activity is replaced.
        controller.pause().stop().destroy();
        return start();
    }

    /** The page selects the subscription, as its JavaScript does; returns once the subscription's first tab runs. */
    public void selectSubscription(String number, String name) {
        // Calls the bridge directly, as the page's script would; waits for the tabs with a bound
        // web view.
        bridge().onSubscriptionSelected(subscription(number, name));
        waitFor(() -> currentPage() instanceof TabsFragment && pageWebView() != null);
    }

    /** The action the page sends for a subscription. */
    public static String subscription(String number, String name) {
        // number and name are inserted without escaping, so they must hold no quotes or
        // backslashes.
        return "{\"action\":\"subscription\",\"data\":{\"number\":\"" + number + "\",\"name-en\":\"" + name + "\"}}";
    }

    /** The web view of the page that runs: the shown one with the app's bridge bound, null if none. */
    public WebView pageWebView() {
        return pageWebView(activity.getWindow().getDecorView());
    }

    private static WebView pageWebView(View view) {
        // Hidden views and their subtrees are skipped, so a hidden tab's web view is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            // A web view without the bridge yields null and the search goes on with its siblings.
            return shadowOf((WebView) view).getJavascriptInterface(JSBridge.BRIDGE_OBJ) != null ? (WebView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = pageWebView(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }

    /** The app's bridge the page's JavaScript calls ("IxrorexNativeObj"). */
    public JSBridge bridge() {
        // Needs a page web view to be shown.
        return (JSBridge) shadowOf(pageWebView()).getJavascriptInterface(JSBridge.BRIDGE_OBJ);
    }

    /** The last script the app ran in the page, "" if none. */
    public String lastScript() {
        WebView webView = pageWebView();
        String script = webView == null ? null : shadowOf(webView).getLastEvaluatedJavascript();
        return script == null ? "" : script;
    }

    /** The page asks for the state it saved: returns the script that hands it over. */
    public String pageState(String pageLabel) {
        // A tag unique to this call, so the wait matches this answer and not an earlier script.
        String tag = "tag" + System.nanoTime();
        bridge().onLoadPageState(pageLabel, tag);
        waitFor(() -> lastScript().contains(tag));
        return lastScript();
    }

    /** The alert dialog that shows, null if none does. */
    public static AlertDialog shownDialog() {
        // Only the latest dialog is checked; an earlier one still showing is not returned.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The alarms the app set. */
    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The device loses its network. */
    public static void goOffline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The person's answer in the system's permission dialog to the activity's last request
     * (ActivityCompat.requestPermissions), handed to its onRequestPermissionsResult as the system does.
     *
     * @return the permissions asked for
     */
    public List<String> answerPermissionRequest(boolean granted) {
        // Idled first so a request made by posted work is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                permissionResults(request.requestedPermissions, granted));
        return Arrays.asList(request.requestedPermissions);
    }

    /**
     * The person's answer in the system's permission dialog to a fragment's request (Fragment.requestPermissions),
     * handed back as the system does: as the result of the request activity the fragment started.
     *
     * @return the permissions asked for
     */
    public List<String> answerFragmentPermissionRequest(boolean granted) {
        // A fragment's request shows up as an activity started for a result; waits until it was
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The result is always RESULT_OK; a denial travels in the results array.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, permissionResults(permissions, granted)));
        return Arrays.asList(permissions);
    }

    /** The results the system hands back for the permissions; granted ones are granted to the app first. */
    private int[] permissionResults(String[] permissions, boolean granted) {
        int[] results = new int[permissions.length];
        // All permissions get the same answer; a mixed answer cannot be given.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Granted before the results are handed back, so permission checks in the callback
            // already pass.
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        return results;
    }

    public BaseFragment currentPage() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A fragment that is not a BaseFragment counts as no page.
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
        // Hidden views and their children are left out, as a person would not see them.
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
