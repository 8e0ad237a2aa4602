package com.ixrorex.mykyivstar.domain.http.cookie;

import android.webkit.WebView;

public interface CookiesController {

    String getCookie(String url);

    void clearAllCookies(CookiesClearedListener listener);

    /** Sets whether the given WebView should allow third party cookies to be set. */
    void setAcceptThirdPartyCookies(WebView webView, boolean accept);

}
