package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.io.IOException;

/**
 * Type parameters tie each request to its own response class, so execute returns that concrete
 * response type without a cast by the caller.
 */
public interface RequestExecutor {
    /**
        Executes request.
        @see BaseResponse
        @param request instance of BaseRequest.
        @return the BaseResponse object handled by the executor or child executor.
        @throws TemplatesEngineException if request cannot be executed.
     **/
    <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> O execute(I request) throws TemplatesEngineException;

    /**
        Initializes cache if the executor supports it.
        @throws IOException if an error occurs while attempting to create the response cache.
    **/
    void initializeCache() throws IOException;
}
