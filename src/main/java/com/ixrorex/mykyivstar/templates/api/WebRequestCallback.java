/*
 * Delivers the outcome of a web request to the JS bridge under the request identifier set
 * beforehand. On success it strips the telephony query parameters from both the initial and the
 * last URL before notifying. On failure it logs and reports a null response and status, using the
 * stored request URL as both URLs.
 */
package com.ixrorex.mykyivstar.templates.api;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;
import com.ixrorex.mykyivstar.templates.data.model.WebResource;

import java.util.Set;

public class WebRequestCallback extends DefaultResponseHandler<WebResource> {

    private final JSBridge jsBridge;

    private String requestIdentifier;

    private String requestUrl;

    public WebRequestCallback(JSBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void setRequestIdentifier(String requestIdentifier) {
         this.requestIdentifier = requestIdentifier;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void onResult(WebResource result) {
        // Removes mobileHasGSM, mobileHasSIM and mobileMNC, the parameters WebRequestTask appends,
        // so the bridge sees the URLs without them.
        String initialUrl = removeUrlParamFromUrl(result.getInitialRequestUrl(), "mobileHasGSM");
        initialUrl = removeUrlParamFromUrl(initialUrl, "mobileHasSIM");
        initialUrl = removeUrlParamFromUrl(initialUrl, "mobileMNC");

        String lastUrl = removeUrlParamFromUrl(result.getLastRequestUrl(), "mobileHasGSM");
        lastUrl = removeUrlParamFromUrl(lastUrl, "mobileHasSIM");
        lastUrl = removeUrlParamFromUrl(lastUrl, "mobileMNC");

        jsBridge.notifyRequestFinished(requestIdentifier, result.getRequestResponse(), result.getStatusCode(),
                lastUrl, initialUrl);
    }

    @Override
    public void onError(ExecutionException executionException) {
        LOGGER.e("Failed to execute request.", executionException);
        // Relies on setRequestIdentifier and setRequestUrl having been called; otherwise nulls are
        // passed to the bridge.
        jsBridge.notifyRequestFinished(requestIdentifier, null, null, requestUrl, requestUrl);
    }

    private String removeUrlParamFromUrl(String requestUrl, String param) {
        Uri uri = Uri.parse(requestUrl);
        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String paramName : params) {
            if (!TextUtils.equals(param, paramName)) {
                builder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
            }
        }
        return builder.build().toString();
    }

}
