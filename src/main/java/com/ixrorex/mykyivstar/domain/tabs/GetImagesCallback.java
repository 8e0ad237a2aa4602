/*
 * Receives the outcome of a batch of image downloads and passes a successful list to a single
 * GetImagesListener. Errors are only logged.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.model.ImageWrapper;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

import java.util.List;

public class GetImagesCallback extends IxrorexResponseHandler<List<ImageWrapper>> {
    /**
     * Set after construction. While it is null, results are dropped.
     */
    private GetImagesListener getImagesListener;

    public void setGetImagesListener(GetImagesListener getImagesListener) {
        this.getImagesListener = getImagesListener;
    }

    public GetImagesCallback(@NonNull ErrorHandler sessionExpirationHandler) {
        super(sessionExpirationHandler);
    }

    @Override
    public void onError(ExecutionException executionException) {
        // A failure is not forwarded, so the listener gets no call at all for a failed batch.
        LOGGER.w("Failed to retrieve tab image.", executionException);
    }

    @Override
    public void onResult(List<ImageWrapper> drawableList) {
        if (this.getImagesListener != null) {
            this.getImagesListener.onImagesResult(drawableList);
        }
    }
}
