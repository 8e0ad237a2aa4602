/*
 * Callable that sends one localized BrowserRequest for the URL set beforehand and returns null.
 * The URL is a mutable field, so one instance can be reused with a new URL before each run.
 */
package com.ixrorex.mykyivstar.domain.browser;

import com.ixrorex.mykyivstar.data.http.BrowserRequest;
import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.concurrent.Callable;

public class BrowserTask implements Callable<Void> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(BrowserTask.class);
    private final RequestExecutor httpRequestExecutor;
    /**
     * Set through setUrl before call and kept between runs.
     */
    private String browserUrl;

    public BrowserTask(RequestExecutor httpRequestExecutor) {
        this.httpRequestExecutor = httpRequestExecutor;
    }

    public void setUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }

    @Override
    public Void call() throws Exception {
        // With no URL the task only logs a warning and completes normally, so the caller receives
        // a success result rather than an error.
        if (browserUrl != null) {
            getBrowser();
        } else {
            LOGGER.w("BrowserTask cannot be executed for null url.");
        }
        return null;
    }

    void getBrowser() throws TemplatesEngineException {
        LOGGER.v("getBrowser(%s)", browserUrl);
        httpRequestExecutor.execute(new LocalizedBaseRequest<>(new BrowserRequest(browserUrl)));
    }

}
