package com.ixrorex.mykyivstar.domain.executor.impl;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface ErrorHandler {

    /**
     * Represents error of some runnable run in a different thread
     *
     * @param exception an exception to be handled
     */
    void onError(ExecutionException exception);
}
