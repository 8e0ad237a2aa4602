/*
 * Request for a single resource at a URL; getResponseType pairs the Resource result type with
 * ResourceResponse as the class the reply is read into.
 */
package com.ixrorex.mykyivstar.templates.data.http;

import com.ixrorex.mykyivstar.data.http.BaseRequest;
import com.ixrorex.mykyivstar.templates.data.model.Resource;

public class ResourceRequest extends BaseRequest<Resource, ResourceResponse> {

    public ResourceRequest(String url) {
        super(url);
    }

    @Override
    public Class<ResourceResponse> getResponseType() {
        return ResourceResponse.class;
    }
}
