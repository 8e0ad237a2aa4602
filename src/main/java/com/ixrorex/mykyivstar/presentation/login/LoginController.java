/*
 * Sets up a WebView to show the CAS login page and tracks which activity currently hosts it. The
 * constructor configures the WebView at once by turning on DOM storage and JavaScript. It also
 * gives the LoginWebViewClient the cookie controller, login config and listener, then installs it,
 * so the client is ready when showLoginPage loads the URL built from the config. attach, detach
 * and isAttached record the hosting activity.
 */
package com.ixrorex.mykyivstar.presentation.login;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.LoginConfig;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;

public class LoginController {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(LoginController.class);

    private WebView webView;
    private AppCompatActivity context;
    private LoginConfig loginConfig;
    private CasLoginListener loginListener;
    private LoginWebViewClient webViewClient;
    private IxrorexCookiesController ixrorexCookiesController;

    public LoginController(@NonNull WebView webView, @NonNull LoginWebViewClient webViewClient, @NonNull CasLoginListener loginListener, @NonNull LoginConfig loginConfig, @NonNull IxrorexCookiesController ixrorexCookiesController) {
        this.webView = webView;
        this.webViewClient = webViewClient;
        this.loginListener = loginListener;
        this.loginConfig = loginConfig;
        this.ixrorexCookiesController = ixrorexCookiesController;
        // Called last, so every field that initWebView reads is already assigned.
        this.initWebView();
    }

    public void showLoginPage() {
        LOGGER.v("showLoginPage(%s)", loginConfig.toUrl());
        // toUrl() is evaluated twice, once for the log line and once for the load.
        webView.loadUrl(loginConfig.toUrl());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        LOGGER.v("initWebView()");

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // The client receives its collaborators before it is installed on the WebView below.
        webViewClient.setIxrorexCookiesController(ixrorexCookiesController);
        webViewClient.setLoginConfig(loginConfig);
        webViewClient.setLoginListener(loginListener);
        webView.setWebViewClient(webViewClient);
    }

    public void attach(AppCompatActivity context) {
        LOGGER.i("attach(context=%s)", context);
        // Replaces any activity already attached without detaching it first.
        this.context = context;
    }

    public void detach(AppCompatActivity context) {
        LOGGER.i("detach(context=%s)", context);
        // Only the currently attached activity can clear itself. A late detach from an older
        // activity after a newer one attached leaves the newer one in place and logs a warning.
        // equals is called on the argument, so a null argument throws NullPointerException.
        if (context.equals(this.context)) {
            this.context = null;
        } else {
            LOGGER.w("Not detaching login listener and context %s because a different one is already attached: %s", context, this.context);
        }
    }

    /**
     * True from attach until the matching detach of the same activity.
     */
    public boolean isAttached() {
        return (context != null);
    }
}
