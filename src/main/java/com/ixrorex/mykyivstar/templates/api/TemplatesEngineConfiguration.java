/*
 * Holds the settings a templates engine is built from. The manifest path, server endpoint, cookie
 * handling, executors and telephony state are fixed at construction, while the language and the
 * request header map can change afterwards. Getters hand back the stored objects themselves, so
 * the header map a caller receives is the same instance this object keeps.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.google.gson.internal.LinkedHashTreeMap;
import com.ixrorex.mykyivstar.data.TelephonyStateController;
import com.ixrorex.mykyivstar.domain.executor.Executors;
import com.ixrorex.mykyivstar.domain.http.cookie.CookiesController;

import java.util.Map;

import okhttp3.CookieJar;

public class TemplatesEngineConfiguration {

    private final String manifestPath;

    private final String serverEndpoint;

    private final CookieJar cookieJar;

    private final CookiesController cookiesController;

    private final Executors executors;

    private final TelephonyStateController telephonyStateController;

    /**
     * Starts as an empty map rather than null, so getRequestHeaders never returns null and putAll
     * always has a target.
     */
    private Map<String, String> requestHeaders = new LinkedHashTreeMap<>();

    private String language;

    public TemplatesEngineConfiguration(String manifestPath, String serverEndpoint, String currentLang,
                                        CookieJar cookieJar, CookiesController cookiesController,
                                        Executors executors, TelephonyStateController telephonyStateController) {
        this.manifestPath = manifestPath;
        this.serverEndpoint = serverEndpoint;
        this.language = currentLang;
        this.cookieJar = cookieJar;
        this.cookiesController = cookiesController;
        this.executors = executors;
        this.telephonyStateController = telephonyStateController;
    }

    /**
     * Merges rather than replaces: keys already present are overwritten, other keys are kept, and
     * repeated calls accumulate headers; a null argument makes putAll throw NullPointerException.
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders.putAll(requestHeaders);
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getServerEndpoint() {
        return serverEndpoint;
    }

    /**
     * Returns the live map, so a caller's changes alter the headers this configuration holds.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getManifestPath() {
        return manifestPath;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    public CookiesController getCookiesController() {
        return cookiesController;
    }

    public Executors getExecutors() {
        return executors;
    }

    public TelephonyStateController getTelephonyStateController() {
        return telephonyStateController;
    }
}
