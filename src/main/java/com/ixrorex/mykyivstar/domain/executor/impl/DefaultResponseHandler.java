package com.ixrorex.mykyivstar.domain.executor.impl;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.ResponseHandler;

public abstract class DefaultResponseHandler<P> implements ResponseHandler<P> {

    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(getClass());

    @Override
    public void onError(ExecutionException e) {
        LOGGER.e("Failed to execute request.", e);
    }

    /**
     * The same as {@link #onResult(Object)} but with an ability to override both response and error handlers
     * and use base handlers as a base fallback for common handlers
     * TIP: you can override #handleError(ExecutionException)
     * and implement handling errors part separate from apply result response
     * <p>
     * <p>
     * By default this method calls
     * {@link #onResult(Object)}
     */
    protected void handleResponse(P payload) {
        onResult(payload);
    }

    /**
     * See {@link #handleResponse(Object)}
     */
    protected void handleError(ExecutionException e) {
        onError(e);
    }
}
