/*
 * Callback contract for receiving a list of downloaded images.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import com.ixrorex.mykyivstar.data.model.ImageWrapper;

import java.util.List;

public interface GetImagesListener {
    void onImagesResult(List<ImageWrapper> drawableList);
}
