/*
 * Handles the outcome of an asynchronous page save: success is ignored, while a failure is logged
 * and reported to the JavaScript bridge with the save-failure code and a message naming the page.
 * Set the page label beforehand, or both messages print "null" for it.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;
import com.ixrorex.mykyivstar.templates.bridge.api.ErrorCode;

public class SavePageCallback extends DefaultResponseHandler<Void> {
    private static final IxrorexLogger LOGGER
            = IxrorexLogger.getInstance(SavePageCallback.class);
    private final JSBridge jsBridge;
    private String pageLabel;

    public SavePageCallback(JSBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    @Override
    public void onError(ExecutionException e) {
        LOGGER.e("Failed to save page state for page "+pageLabel, e);
        // The ordinal is the numeric code the page sees, so the order of the ErrorCode constants
        // matters here.
        jsBridge.sendError(ErrorCode.SAVE_PAGE_STATE_FAILURE.ordinal(),
                "Failed to save page state for page "+pageLabel+". Error message: "+e.getMessage());
    }

    @Override
    public void onResult(Void result) {
        // do nothing
    }
}
