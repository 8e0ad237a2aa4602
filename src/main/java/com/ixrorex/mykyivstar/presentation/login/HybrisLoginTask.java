/*
 * Runs the Hybris login HTTP request as a Callable and returns the CSRF token from its response.
 * The URL and force-refresh flag are set through setHybrisLoginUrl, which must be called before
 * call(). Otherwise the request is built with a null URL and no forced refresh. The request is
 * wrapped in a LocalizedBaseRequest before the shared executor runs it.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.http.CSRFRequest;
import com.ixrorex.mykyivstar.data.http.CSRFResponse;
import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.CSRFToken;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;

import java.util.concurrent.Callable;

public class HybrisLoginTask implements Callable<CSRFToken> {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(HybrisLoginTask.class);

    private final IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor;

    private String hybrisLoginUrl;
    private boolean doForceRefresh;

    public HybrisLoginTask(IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor) {
        this.ixrorexHttpRequestExecutor = ixrorexHttpRequestExecutor;
    }

    @Override
    public CSRFToken call() throws Exception {
        LOGGER.v("HybrisLoginTask.call()");

        CSRFRequest baseRequest = new CSRFRequest(hybrisLoginUrl, doForceRefresh);
        LocalizedBaseRequest<CSRFRequest> request = new LocalizedBaseRequest<>(baseRequest);
        // The cast expects the executor to answer with a CSRFResponse; any other response type
        // throws ClassCastException, which call() passes on like any other failure.
        CSRFResponse response = (CSRFResponse) ixrorexHttpRequestExecutor.execute(request);
        return response.get();
    }

    /**
     * Overwrites the values that later calls to call() read.
     */
    public void setHybrisLoginUrl(String hybrisLoginUrl, boolean doForceRefresh) {
        this.hybrisLoginUrl = hybrisLoginUrl;
        this.doForceRefresh = doForceRefresh;
    }
}
