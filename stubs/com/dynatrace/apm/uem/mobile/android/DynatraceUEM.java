/*
 * Stand-in for the Dynatrace AppMon UEM agent's DynatraceUEM (com.dynatrace.apm.uem.mobile.android, not
 * served by any registry these machines reach): the agent that measures the app's user actions. There is
 * no AppMon server here, so the agent keeps its state, the actions entered and the web views registered.
 */
package com.dynatrace.apm.uem.mobile.android;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DynatraceUEM {

    /** The agent is started and measures. */
    public static final int UEM_ON = 2;
    /** The agent was not started. */
    public static final int ERROR_NOT_INITIALIZED = -1;
    /** A parameter was missing or wrong. */
    public static final int ERROR_INVALID_PARAMETER = -4;
    /** The action was already left. */
    public static final int ERROR_ACTION_ENDED = -5;

    private static String applicationId;
    private static boolean started;
    private static final List<UemAction> actions = new ArrayList<>();
    private static final List<WebView> webViews = new ArrayList<>();

    private DynatraceUEM() {
    }

    /**
     * Starts the agent for the application id, sending to the server at the given url.
     *
     * @param allowAnyCert whether the server's certificate is accepted without checking it
     * @param keyStore     the key store to check the server's certificate with, or null
     * @return UEM_ON, or an error code
     */
    public static synchronized int startup(Context context, String applicationId, String serverUrl,
                                           boolean allowAnyCert, KeyStore keyStore) {
        if (context == null || TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(serverUrl)) {
            return ERROR_INVALID_PARAMETER;
        }
        DynatraceUEM.applicationId = applicationId;
        started = true;
        return UEM_ON;
    }

    public static synchronized void shutdown() {
        started = false;
    }

    /**
     * Enters a user action with the given name; the action lasts until it is left.
     */
    public static synchronized UemAction enterAction(String actionName) {
        UemAction action = new UemAction(actionName, applicationId, actions.size() + 1);
        actions.add(action);
        return action;
    }

    /**
     * Registers a web view, so the actions of its pages are measured along with the app's.
     */
    public static synchronized boolean registerWebView(WebView webView) {
        if (!started || webView == null) {
            return false;
        }
        webViews.add(webView);
        return true;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /**
     * The actions entered so far, oldest first.
     */
    public static synchronized List<UemAction> getActions() {
        return Collections.unmodifiableList(new ArrayList<>(actions));
    }

    public static synchronized List<WebView> getWebViews() {
        return Collections.unmodifiableList(new ArrayList<>(webViews));
    }
}
