/*
 * Drives the whole app under Robolectric to check where an incoming SMS code ends up. It should
 * reach the login web view while its page is at the OTP step, and the signed-in page's bridge
 * while a modal is open, and go nowhere once those end. Each test resets the shared backend,
 * starts a run and grants or answers the SMS permission. It then feeds broadcasts through
 * Sms.receive and polls the run with waitFor until the expected script appears.
 */
package com.ixrorex.mykyivstar.otp;

import android.Manifest;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-time password an SMS from the operator brings fills the login page's OTP field, or reaches the
 * recharge page while its modal is open.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpJobTest {

    @Test
    public void theSmsCodeFillsTheOtpFieldOfTheLoginPage() {
        AppRun.backend().reset();
        AppRun run = AppRun.start();
        // The permission is granted straight on the application's shadow, unlike the third test,
        // which answers the request the app makes itself.
        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        WebView webView = (WebView) run.activity.findViewById(R.id.login_web_view);
        // the CAS page moves on to its OTP step
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl() + "#otp");

        Sms.receive("Ixrorex", "Your code 4821. Do not share it.");
        // The code comes back as a call of the page's JavaScript with the four digits quoted, and
        // the wait ends once that is the web view's last evaluated script.
        run.waitFor(() -> "javascript: setOtpValue(\"4821\")".equals(shadowOf(webView).getLastEvaluatedJavascript()));

        // signed in, the login page hears no more SMS
        run.signIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        Sms.receive("Ixrorex", "Your code 1111");
        // The condition holds at once, so the call only gives waitFor one turn to handle the
        // second SMS. The last script still reading 4821 shows that 1111 never reached the login
        // page.
        run.waitFor(() -> true);
        assertEquals("javascript: setOtpValue(\"4821\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theSmsCodeReachesTheRechargePageWhileItsModalIsOpen() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        run.selectSubscription("380971112233", "Mum");
        run.bridge().onNavigateToPage("recharge", null, null, null);
        // Waits for the script that reports the bridge ready on the recharge page, so the modal
        // event below reaches a loaded page.
        run.waitFor(() -> run.lastScript().contains("ON_BRIDGE_READY, \"recharge\""));

        run.bridge().onModalPageOpened("recharge-confirmation", null);
        Sms.receive("Ixrorex", "Your code 4821. Do not share it.");
        // While the recharge-confirmation modal is open, the code arrives as the
        // ON_ONE_TIME_PASSWORD_RECEIVED event with the digits as a quoted string.
        run.waitFor(() -> run.lastScript().equals("javascript: ixrorex.fireEvent(ixrorex.EVENTS.ON_ONE_TIME_PASSWORD_RECEIVED, \"4821\");"));

        run.bridge().onModalPageClosed("recharge-confirmation");
        run.waitFor(() -> true);
        Sms.receive("Ixrorex", "Your code 1111");
        run.waitFor(() -> true);
        // The script is passed as the failure message so a wrong last script shows in the report.
        // Its still holding 4821 means the 1111 sent after the modal closed was not forwarded.
        assertTrue(run.lastScript(), run.lastScript().contains("\"4821\""));
    }

    @Test
    public void aDeclinedSmsPermissionIsStoredAndNotAskedAgain() {
        AppRun.backend().reset();
        AppRun run = AppRun.start();
        // The app asks for RECEIVE_SMS on start by itself, and this request is kept to compare
        // with the last one after the page loads again.
        PermissionsRequest request = shadowOf(run.activity).getLastRequestedPermission();
        // Declines the pending request and returns the permissions it named, which must be just
        // RECEIVE_SMS.
        assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS), run.answerPermissionRequest(false));
        assertTrue(AppRun.app().getIxrorexPersistence().wasSmsPermissionDeclined());

        // the CAS page shows again
        WebView webView = (WebView) run.activity.findViewById(R.id.login_web_view);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The same request object still being the last one proves that the second page load made
        // no new permission request.
        assertSame(request, shadowOf(run.activity).getLastRequestedPermission());
    }
}
