/*
 * Request to a caller-supplied URL whose reply is built as a VeonResponse, which yields
 * VeonResponseData.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.model.VeonResponseData;

public class VeonValidationRequest extends BaseRequest<VeonResponseData, VeonResponse> {

    public VeonValidationRequest(String url) {
        super(url);
    }

    @Override
    public Class<VeonResponse> getResponseType() {
        return VeonResponse.class;
    }
}
