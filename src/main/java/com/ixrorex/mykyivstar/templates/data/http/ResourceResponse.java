/*
 * Turns a resource reply into a Resource by passing the inherited data bytes, media type and
 * charset, in that order, as its data, MIME type and encoding.
 */
package com.ixrorex.mykyivstar.templates.data.http;

import com.ixrorex.mykyivstar.data.http.BaseResponse;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.Resource;

public class ResourceResponse extends BaseResponse<Resource> {

    @Override
    public Resource get() throws TemplatesEngineException {
        return new Resource(this.data, this.mediaType, this.charset);
    }
}
