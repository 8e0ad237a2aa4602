/*
 * Fetches the manifest with a single request. call() builds a ManifestRequest for a URL fixed at
 * construction, executes it wrapped in a LocalizedBaseRequest, and returns the Manifest carried by
 * the response.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.RequestFactory;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.http.ManifestRequest;
import com.ixrorex.mykyivstar.templates.data.http.ManifestResponse;
import com.ixrorex.mykyivstar.templates.data.model.Manifest;

import java.util.concurrent.Callable;

public class DownloadManifestTask implements Callable<Manifest> {

    private final String getManifestUrl;

    private final RequestExecutor requestExecutor;

    private final RequestFactory requestFactory;

    public DownloadManifestTask(@NonNull String serverEndpoint, @NonNull String manifestPath, @NonNull RequestExecutor requestExecutor, @NonNull RequestFactory requestFactory) {
        // Endpoint and path are concatenated with no separator added, so the slash between them
        // must come from one of the inputs.
        this.getManifestUrl = serverEndpoint + manifestPath;
        this.requestExecutor = requestExecutor;
        this.requestFactory = requestFactory;
    }

    @Override
    public Manifest call() throws TemplatesEngineException {
        ManifestRequest request = requestFactory.create(getManifestUrl, ManifestRequest.class);
        // The cast assumes the executor returns a ManifestResponse for this request type; any
        // other response type throws ClassCastException.
        ManifestResponse response = (ManifestResponse) requestExecutor.execute(new LocalizedBaseRequest<>(request));
        return response.get();
    }

}
