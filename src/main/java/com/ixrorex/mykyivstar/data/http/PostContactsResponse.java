/*
 * Returns the response body as text after StringHelper.normalizedMessage has processed it, with no
 * further parsing.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.parsing.StringHelper;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public class PostContactsResponse extends BaseResponse<String> {
    @Override
    public String get() throws TemplatesEngineException {
        return StringHelper.normalizedMessage(responseDataAsString());
    }
}
