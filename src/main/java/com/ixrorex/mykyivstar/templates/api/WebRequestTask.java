/*
 * Fetches one web resource as a task that can run on an executor. Data flows from the request data
 * into a URL made of the server endpoint plus the request's relative path, with telephony flags
 * added as query parameters. The factory builds a request from that URL, the shared OkHttp
 * executor runs it, and the result is tagged with the request's identifier. setWebRequestData must
 * be called before call().
 */
package com.ixrorex.mykyivstar.templates.api;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.data.TelephonyStateController;
import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestFactory;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.http.WebRequest;
import com.ixrorex.mykyivstar.templates.data.http.WebResponse;
import com.ixrorex.mykyivstar.templates.data.model.WebRequestData;
import com.ixrorex.mykyivstar.templates.data.model.WebResource;

import java.util.concurrent.Callable;

public class WebRequestTask implements Callable<WebResource> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(WebRequestTask.class);

    private final OkHttpRequestExecutor okHttpRequestExecutor;

    private final RequestFactory requestFactory;

    private final String serverEndpoint;

    private final TelephonyStateController telephonyStateController;

    /**
     * Null until setWebRequestData is called, so calling call() on a fresh task throws
     * NullPointerException at its first line.
     */
    private WebRequestData webRequestData;

    public WebRequestTask(OkHttpRequestExecutor okHttpRequestExecutor, RequestFactory requestFactory,
                          String serverEndpoint, TelephonyStateController telephonyStateController) {
        this.okHttpRequestExecutor = okHttpRequestExecutor;
        // Sets the flag on the executor object passed in, so every other holder of that same
        // executor also sees it set.
        okHttpRequestExecutor.setRegisterDynatrace(true);
        this.requestFactory = requestFactory;
        this.serverEndpoint = serverEndpoint;
        this.telephonyStateController = telephonyStateController;
    }

    /**
     * Copies the four collaborators but not webRequestData, so the copy needs its own
     * setWebRequestData before call().
     */
    public WebRequestTask(WebRequestTask task) {
        this(task.okHttpRequestExecutor, task.requestFactory, task.serverEndpoint, task.telephonyStateController);
    }

    public void setWebRequestData(WebRequestData webRequestData) {
        this.webRequestData = webRequestData;
    }

    @Override
    public WebResource call() throws Exception {
        // Plain string concatenation, so any slash between endpoint and path must already be in
        // one of them.
        String url = setUrlParams(serverEndpoint + webRequestData.getRequestUrl());
        LOGGER.d("setUrlParams(url= %s)", url);
        WebRequest webRequest = requestFactory.create(url, WebRequest.class);
        webRequest.setWebRequestData(webRequestData);
        WebResponse webResponse = (WebResponse) okHttpRequestExecutor
                    .execute(new LocalizedBaseRequest<>(webRequest));
        WebResource webResource = webResponse.get();
        webResource.setRequestIdentifier(webRequestData.getRequestIdentifier());
        return webResource;
    }

    public String setUrlParams(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon()
                .appendQueryParameter("mobileHasGSM", telephonyStateController.isGSMAvailable() ? "1" : "0")
                .appendQueryParameter("mobileHasSIM", telephonyStateController.isSimInserted() ? "1" : "0");
        String mnc = telephonyStateController.getMNC();
        // A null or empty MNC leaves the parameter out rather than sending it with an empty value.
        if (!TextUtils.isEmpty(mnc)) {
            builder.appendQueryParameter("mobileMNC", mnc);
        }
        return builder.build().toString();
    }

}
