/*
 * A plain GET to the given URL whose reply carries no data and is read through VoidResponse.
 */
package com.ixrorex.mykyivstar.data.http;

public class SessionValidationRequest extends BaseRequest<Void, VoidResponse> {

    public SessionValidationRequest(String url) {
        super(url);
    }

    @Override
    public Class<VoidResponse> getResponseType() {
        return VoidResponse.class;
    }
}
