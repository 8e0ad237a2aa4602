package com.ixrorex.mykyivstar.otp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: the one-time password an SMS from the operator brings fills the login page's OTP field, or reaches the
 * recharge page while its modal is open.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpJobTest {

    @Test
    public void theSmsCodeFillsTheOtpFieldOfTheLoginPage() {
        AppRun.backend().reset();
        AppRun run = AppRun.start();
        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        WebView webView = (WebView) run.activity.findViewById(R.id.login_web_view);
        // the CAS page moves on to its OTP step
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl() + "#otp");

        Sms.receive("Ixrorex", "Your code 4821. Do not share it.");
        run.waitFor(() -> "javascript: setOtpValue(\"4821\")".equals(shadowOf(webView).getLastEvaluatedJavascript()));

        // signed in, the login page hears no more SMS
        run.signIn("380671234567", "kyivstar1");
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        Sms.receive("Ixrorex", "Your code 1111");
        run.waitFor(() -> true);
        assertEquals("javascript: setOtpValue(\"4821\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theSmsCodeReachesTheRechargePageWhileItsModalIsOpen() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn("380671234567", "kyivstar1");
        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        bridge(run).onSubscriptionSelected("{\"action\":\"subscription\",\"data\":{\"number\":\"380971112233\",\"name-en\":\"Mum\"}}");
        run.waitFor(() -> run.currentPage() instanceof TabsFragment && shownWebView(run) != null);
        bridge(run).onNavigateToPage("recharge", null, null, null);
        run.waitFor(() -> lastScript(run).contains("ON_BRIDGE_READY, \"recharge\""));

        bridge(run).onModalPageOpened("recharge-confirmation", null);
        Sms.receive("Ixrorex", "Your code 4821. Do not share it.");
        run.waitFor(() -> lastScript(run).equals("javascript: ixrorex.fireEvent(ixrorex.EVENTS.ON_ONE_TIME_PASSWORD_RECEIVED, \"4821\");"));

        bridge(run).onModalPageClosed("recharge-confirmation");
        run.waitFor(() -> true);
        Sms.receive("Ixrorex", "Your code 1111");
        run.waitFor(() -> true);
        assertTrue(lastScript(run), lastScript(run).contains("\"4821\""));
    }

    @Test
    public void aDeclinedSmsPermissionIsStoredAndNotAskedAgain() {
        AppRun.backend().reset();
        AppRun run = AppRun.start();
        PermissionsRequest request = shadowOf(run.activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS), Arrays.asList(request.requestedPermissions));
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(((IxrorexApplication) run.activity.getApplication()).getIxrorexPersistence().wasSmsPermissionDeclined());

        // the CAS page shows again
        WebView webView = (WebView) run.activity.findViewById(R.id.login_web_view);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertSame(request, shadowOf(run.activity).getLastRequestedPermission());
    }

    private static String lastScript(AppRun run) {
        return String.valueOf(shadowOf(shownWebView(run)).getLastEvaluatedJavascript());
    }

    private static JSBridge bridge(AppRun run) {
        return (JSBridge) shadowOf(shownWebView(run)).getJavascriptInterface(JSBridge.BRIDGE_OBJ);
    }

    /** The web view of the page that runs: the shown one with the app's bridge bound. */
    private static WebView shownWebView(AppRun run) {
        return shownWebView(run.activity.getWindow().getDecorView());
    }

    private static WebView shownWebView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getJavascriptInterface(JSBridge.BRIDGE_OBJ) != null ? (WebView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = shownWebView(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }
}
