/*
 * Posts a local file to a URL as a Callable task that an executor can run. The URL and file info
 * are supplied through setters after construction, and the request is wrapped in
 * LocalizedBaseRequest and sent through the RequestExecutor given to the constructor.
 */
package com.ixrorex.mykyivstar.domain.upload;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.UploadRequest;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.LocalFileInfo;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.concurrent.Callable;

public class UploadTask implements Callable<Void> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(UploadTask.class);

    private final RequestExecutor httpRequestExecutor;

    private String uploadUrl;
    private LocalFileInfo localFileInfo;

    public UploadTask(RequestExecutor httpRequestExecutor) {
        this.httpRequestExecutor = httpRequestExecutor;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setLocalFileInfo(LocalFileInfo localFileInfo) {
        this.localFileInfo = localFileInfo;
    }

    @Override
    public Void call() throws Exception {
        // Both setters must be called before call(). If either value is missing, the upload is
        // skipped with a warning instead of throwing.
        if (uploadUrl != null && localFileInfo != null) {
            postImage();
        } else {
            LOGGER.w("UploadTask cannot be executed for null url/data.");
        }
        return null;
    }

    void postImage() throws TemplatesEngineException {
        LOGGER.v("postImage()");
        // The executor's return value is ignored, and exceptions from it propagate out of call().
        httpRequestExecutor.execute(new LocalizedBaseRequest<>(new UploadRequest(uploadUrl, localFileInfo)));
    }
}
