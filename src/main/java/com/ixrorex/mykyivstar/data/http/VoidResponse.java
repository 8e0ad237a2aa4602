/*
 * Response type for requests whose body is never parsed: get returns null every time.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public class VoidResponse extends BaseResponse<Void> {

    @Override
    public Void get() throws TemplatesEngineException {
        return null;
    }
}
