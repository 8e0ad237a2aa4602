/*
 * Relays the outcome of an image request to the currently registered GetImageListener, passing the
 * error or the ImageWrapper through unchanged. If no listener is set, both outcomes are dropped
 * silently. The ErrorHandler is only handed on to the parent handler.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.model.ImageWrapper;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

public class GetImageCallback extends IxrorexResponseHandler<ImageWrapper> {

    /**
     * Each setGetImageListener call replaces this; while it is null, both onError and onResult do
     * nothing.
     */
    private GetImageListener getImageListener;

    protected GetImageCallback(@NonNull ErrorHandler sessionExpirationHandler) {
        super(sessionExpirationHandler);
    }

    public void setGetImageListener(GetImageListener getImageListener) {
        this.getImageListener = getImageListener;
    }

    @Override
    public void onError(ExecutionException e) {
        if (getImageListener != null) {
            getImageListener.onImageError(e);
        }
    }

    @Override
    public void onResult(ImageWrapper result) {
        if (getImageListener != null) {
            getImageListener.onImageResult(result);
        }
    }
}
