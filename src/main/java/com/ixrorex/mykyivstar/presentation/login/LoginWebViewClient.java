/*
 * Turns WebView navigation events into CasLoginListener calls. When a page on the configured login
 * host finishes loading, it reports the page as shown, with an OTP flag taken from the URL
 * fragment. A navigation to a URL starting with the config's valid URL is intercepted and reported
 * as success, and load errors on the SSO host are reported as failure. Shop-host pages other than
 * that success URL clear the hybris cookie on both start and finish. The cookies controller and
 * config setters must be called before any page loads, because these callbacks use them without
 * null checks.
 */
package com.ixrorex.mykyivstar.presentation.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.data.KeyboardController;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.LoginConfig;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;

public class LoginWebViewClient extends WebViewClient {

    protected static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(LoginWebViewClient.class);

    /**
     * Matched anywhere in the URL fragment, so for example "#/otp" and "#/otpResend" both count as
     * OTP pages.
     */
    private static final String OTP = "otp";

    protected CasLoginListener loginListener;

    private IxrorexCookiesController ixrorexCookiesController;

    private LoginConfig loginConfig;

    public void setIxrorexCookiesController(IxrorexCookiesController ixrorexCookiesController) {
        this.ixrorexCookiesController = ixrorexCookiesController;
    }

    public void setLoginListener(CasLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLoginConfig(@NonNull LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LOGGER.d("onPageStarted(%s)", url);
        if (isHybridPage(url)) {
            ixrorexCookiesController.clearHybrisCookie();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOGGER.v("onPageFinished(url=%s)", url);
        // Hosts are compared case-insensitively, and a URL without a host never matches.
        final String loginHost = Uri.parse(loginConfig.getBaseUrl()).getHost();

        final String hostName = Uri.parse(url).getHost();
        final Uri uri = Uri.parse(url);
        if (hostName != null && loginHost != null && loginHost.equalsIgnoreCase(hostName)) {
            if (loginListener != null) {
                String path = uri.getFragment();
                boolean isOtp = !TextUtils.isEmpty(path) && path.contains(OTP);
                loginListener.onCasLoginDisplayed(isOtp);
            } else {
                LOGGER.w("LoginListener was detached.");
            }
        } else if (isHybridPage(url)) {
            ixrorexCookiesController.clearHybrisCookie();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        LOGGER.v("shouldOverrideUrlLoading(url=%s)", url);
        boolean hybrisUrlLoaded = false;
        // Returning true stops the WebView from loading the success URL itself; the URL is handed
        // to the listener for the follow-up login instead.
        if (url.startsWith(loginConfig.getValidUrl())) {
            if (loginListener != null) {
                loginListener.onCasLoginSuccessfully(url);
                KeyboardController.hideSoftKeyboard(view);
            } else {
                LOGGER.w("LoginListener was detached.");
            }
            hybrisUrlLoaded = true;
        }
        return hybrisUrlLoaded;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOGGER.w("onReceivedError(errorCode=%s, description=%s, url=%s)", errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        final String hostName = Uri.parse(failingUrl).getHost();
        final String loginHost = Uri.parse("http://sso.operator.example/cas").getHost();

        // Errors on other hosts are only logged. A failing URL without a host gives a null
        // hostName, which equalsIgnoreCase treats as no match.
        if (loginListener != null && loginHost.equalsIgnoreCase(hostName)) {
            loginListener.onCasLoginFailed(new IxrorexException(String.format("Failed to load login page. errorCode=%s, description=%s, url=%s", errorCode, description, failingUrl), AppError.LOGIN));
        } else if (loginListener == null) {
            LOGGER.w("LoginListener was detached.");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Neither proceeds nor cancels: the certificate is not accepted.
    }

    /**
     * True only for shop-host URLs that do not start with the valid URL. For example, a shop page
     * gives true, but the success URL on the same host gives false.
     */
    private boolean isHybridPage(String url) {
        final String ixrorexHost = Uri.parse("https://shop.operator.example").getHost();
        final String host = Uri.parse(url).getHost();
        return host != null && ixrorexHost != null && ixrorexHost.equalsIgnoreCase(host) && !url.startsWith(loginConfig.getValidUrl());
    }
}
