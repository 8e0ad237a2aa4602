/*
 * Keeps OkHttp requests and Android WebViews on one shared cookie store. Response cookies are
 * written into the WebView CookieManager, and request cookies are read back from its header string
 * and split into OkHttp Cookie objects. On KitKat, image URLs also go through the inherited
 * persistent jar, which is backed by an in-memory set and SharedPreferences. Clearing empties that
 * jar first, then the WebView cookies, and calls the listener once removal has finished.
 */
package com.ixrorex.mykyivstar.domain.http.cookie.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.http.cookie.CookiesClearedListener;
import com.ixrorex.mykyivstar.domain.http.cookie.CookiesController;
import com.ixrorex.mykyivstar.templates.bridge.webclient.UrlParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class IxrorexCookiesController extends PersistentCookieJar implements CookiesController, CookieJar {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(IxrorexCookiesController.class);

    private final CookieManager cookieManager;

    public IxrorexCookiesController(Context context) {

        super(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context)
        );

        // Before Lollipop, CookieSyncManager has to exist before CookieManager is used, so it is
        // created here from the application context.
        if (!isLollipop()) {
            CookieSyncManager.createInstance(context.getApplicationContext());
        }

        cookieManager = CookieManager.getInstance();

    }

    @Override
    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    @Override
    public void clearAllCookies(final CookiesClearedListener cookiesClearedListener) {

        // Empties the inherited cache and the SharedPreferences persistor, so KitKat image cookies
        // are removed along with the WebView ones.
        clear(); // this will also clear okHttp cookies active jar

        if (isLollipop()) {
            clearCookiesLoolipop(cookiesClearedListener);
        }
        else {
            clearCookiesCompatibility(cookiesClearedListener);
        }
    }

    /**
     * Clears all cookies, then restores the cookies of the CAS login page.
     */
    public void clearHybrisCookie() {

        // Reads the login page cookies before clearing, because they are restored only in the
        // listener after removal completes.
        final String casCookies = cookieManager.getCookie("http://sso.operator.example/cas/login?compact=true");
        clearAllCookies(new CookiesClearedListener() {
            @Override
            public void onCookiesCleared() {
                cookieManager.setCookie("http://sso.operator.example/cas/login?compact=true", casCookies);
            }
        });
    }

    /**
     * The pre-Lollipop removeAllCookie call returns only after removal, so the listener can be
     * called straight away; a null listener is allowed.
     */
    private void clearCookiesCompatibility(final CookiesClearedListener cookiesClearedListener) {

        // Removes the cookies synchronously and invokes the listener afterwards
        CookieManager.getInstance().removeAllCookie();
        if (cookiesClearedListener != null) {
            cookiesClearedListener.onCookiesCleared();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void clearCookiesLoolipop(final CookiesClearedListener cookiesClearedListener) {

        // Removal is asynchronous here, so the listener runs from the callback; the Boolean result
        // is ignored.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (cookiesClearedListener != null) {
                    cookiesClearedListener.onCookiesCleared();
                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        // On earlier versions this does nothing.
        if (isLollipop()) {
            cookieManager.setAcceptThirdPartyCookies(webView, accept);
        }
    }

    protected boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        if (cookies == null || cookies.isEmpty())
            return;

        String urlString = url.url().toString();

        for(Cookie cookie : cookies) {
            // Each cookie is stored in Set-Cookie form under the full request URL.
            cookieManager.setCookie(urlString, cookie.toString());
        }

        // KitKat image URLs are also kept in the persistent jar, because loadForRequest reads them
        // from there under the same condition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && isImagePath(url)) {
            super.saveFromResponse(url, cookies);
        }

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> cookies;

        // This check matches saveFromResponse, so cookies saved to the jar are read back from the
        // jar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && isImagePath(url)) {

            cookies = super.loadForRequest(url);

        } else {

            String urlString = url.url().toString();

            String cookiesString = cookieManager.getCookie(urlString);

            cookies = new ArrayList<>();

            // A null or empty header gives an empty list, never null.
            if (TextUtils.isEmpty(cookiesString)) {

                LOGGER.v("No cookies for url=%s.", url);

            } else {

                List<String> multiCookies = splitMultiCookies(cookiesString);

                for (String singleCookie : multiCookies) {
                    // Cookie.parse returns null for a part it cannot parse, and that part is
                    // skipped.
                    Cookie cookie = Cookie.parse(url, singleCookie);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
        }

        return cookies;
    }

    protected boolean isImagePath(HttpUrl url) {
        String urlString = url.url().toString();
        return UrlParser.isImageMimeType(urlString);
    }

    /**
     * Splits on semicolons outside double quotes. For a=1; b="x;y", the first semicolon has a
     * quote count of 0 and yields a=1. The second has a count of 1 and is kept inside the value,
     * leaving a final part that still starts with a space.
     */
    private List<String> splitMultiCookies(String header) {

        List<String> cookies = new ArrayList<>();

        int quoteCount = 0;
        int q = 0;

        for (int p = 0; p < header.length(); p++) {

            char c = header.charAt(p);

            if (c == '\"') {
                quoteCount++;
            }

            if (c == ';' && (quoteCount % 2 == 0)) {

                cookies.add(header.substring(q, p));

                q = p + 1;
            }
        }

        // The rest after the last split is always added, so a trailing semicolon gives an empty
        // final part.
        cookies.add(header.substring(q));

        return cookies;
    }

}
