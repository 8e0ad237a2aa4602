/*
 * Receives the result or the failure of a shop image request from GetImageCallback.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import com.ixrorex.mykyivstar.data.model.ImageWrapper;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface GetImageListener {

    void onImageResult(ImageWrapper imageWrapper);

    void onImageError(ExecutionException exception);
}
