/*
 * Performs one Veon validation request on the calling thread when called. It wraps a
 * VeonValidationRequest for the stored URL in a LocalizedBaseRequest, runs it through the HTTP
 * executor, and returns the VeonResponseData taken from the response. Being a Callable, it can be
 * submitted to an executor. Any exception from execute or from the cast passes to whoever calls
 * call.
 */
package com.ixrorex.mykyivstar.presentation.veon;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.VeonResponse;
import com.ixrorex.mykyivstar.data.http.VeonValidationRequest;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.VeonResponseData;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;

import java.util.concurrent.Callable;

public class VeonValidationTask implements Callable<VeonResponseData> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(VeonValidationTask.class);

    private final IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor;
    private String veonValidationUrl;

    public VeonValidationTask(final IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor, final String veonValidationUrl) {
        this.ixrorexHttpRequestExecutor = ixrorexHttpRequestExecutor;
        this.veonValidationUrl = veonValidationUrl;
    }

    @Override
    public VeonResponseData call() throws Exception {
        LOGGER.v("VeonValidationTask.call()");
        final VeonValidationRequest veonValidationRequest = new VeonValidationRequest(veonValidationUrl);
        // The cast expects the executor to return a VeonResponse for this request. Any other
        // response type throws ClassCastException.
        final VeonResponse veonValidationResponse = (VeonResponse) ixrorexHttpRequestExecutor.execute(new LocalizedBaseRequest<>(veonValidationRequest));
        return veonValidationResponse.get();
    }
}
