/*
 * Copies a finished web reply into a new WebResource: the body as a string, the HTTP status code,
 * and both the initial and the last request URL, so a caller can compare where the request started
 * and where it ended.
 */
package com.ixrorex.mykyivstar.templates.data.http;

import com.ixrorex.mykyivstar.data.http.BaseResponse;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.WebResource;

public class WebResponse extends BaseResponse<WebResource> {

    @Override
    public WebResource get() throws TemplatesEngineException {
        WebResource webResource = new WebResource();
        webResource.setRequestResponse(responseDataAsString());
        webResource.setStatusCode(getStatusCode());
        webResource.setLastRequestUrl(getLastRequestUrl());
        webResource.setInitialRequestUrl(getInitialRequestUrl());
        return webResource;
    }
}
