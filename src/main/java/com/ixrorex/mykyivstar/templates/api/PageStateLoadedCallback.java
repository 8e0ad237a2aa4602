/*
 * Passes the outcome of an asynchronous page-state load to the JavaScript bridge: a state string
 * goes to loadPageState along with the label and tag, while a failure is logged and sent as an
 * error. Set the label and tag before the result arrives, because both handlers read them.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;
import com.ixrorex.mykyivstar.templates.bridge.api.ErrorCode;

public class PageStateLoadedCallback extends DefaultResponseHandler<String> {
    private static final IxrorexLogger LOGGER
            = IxrorexLogger.getInstance(PageStateLoadedCallback.class);
    private final JSBridge jsBridge;
    private String pageLabel;
    private String tag;

    public PageStateLoadedCallback(JSBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onError(ExecutionException e) {
        LOGGER.e("Failed to load state for page "+pageLabel, e);
        // The code sent is the constant's ordinal, so reordering the ErrorCode constants changes
        // the number the page receives.
        jsBridge.sendError(ErrorCode.LOAD_PAGE_STATE_FAILURE.ordinal(),
                e.getMessage());
    }

    @Override
    public void onResult(String result) {
        jsBridge.loadPageState(pageLabel, result, tag);
    }
}
