package com.ixrorex.mykyivstar.domain.executor.impl;

/**
 * Implementation of {@link DefaultResponseHandler} that does nothing in onResult().
 * If you do need some actions just use another {@link DefaultResponseHandler} implementation.
 */
public class VoidResponseHandler extends DefaultResponseHandler<Void> {

    @Override
    public void onResult(Void result) {
        // do nothing
    }
}
