/*
 * Routes WebView page-load errors on API 23 and up: a failure on the login host is reported to the
 * attached listener as a login error, and any other failure goes to the parent's handling.
 */
package com.ixrorex.mykyivstar.presentation.login;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;

@TargetApi(Build.VERSION_CODES.M)
public class MLoginWebViewClient extends LoginWebViewClient {

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LOGGER.w("onReceivedError(errorCode=%s, description=%s, url=%s)", error.getErrorCode(), error.getDescription(), request.getUrl());
        final String hostName = request.getUrl().getHost();
        final String loginHost = Uri.parse("http://sso.operator.example/cas").getHost();
        // The parent handler is skipped only when a listener is attached and the failing host
        // matches, so that case is reported once, through the listener.
        if (loginListener == null || !loginHost.equalsIgnoreCase(hostName)) {
            super.onReceivedError(view, request, error);
        }

        // A non-login host with a listener attached matches neither branch and is left to the
        // parent call above.
        if (loginListener != null && loginHost.equalsIgnoreCase(hostName)) {
            loginListener.onCasLoginFailed(new IxrorexException(String.format("Failed to load login page. errorCode=%s, description=%s, url=%s.", error.getErrorCode(), error.getDescription(), request.getUrl()), AppError.LOGIN));
        } else if (loginListener == null) {
            LOGGER.w("LoginListener was detached.");
        }
    }
}
