/*
 * Callback interface with a single no-argument hook, signalling that an upload was handled.
 */
package com.ixrorex.mykyivstar.domain.upload;

public interface UploadListener {
    void onUploadHandled();
}
