package com.ixrorex.mykyivstar.domain.executor;

import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

public interface ResponseHandler<T> extends ErrorHandler {

    /**
     * Represents a single-item answer, where runOn is the origin of given runnable in which
     * will be run given answer (perhaps, this answer was sent in another thread)
     *
     * @param item given answer to process
     */
    void onResult(T item);
}
