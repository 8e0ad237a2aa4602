package com.ixrorex.mykyivstar.data.http;

/*---------------------------------------------------------------------------
This class is a simplified request to load something from the outside.
It only instantiate a response but the one will return nothing.
----------------------------------------------------------------------------*/
public class GetRequest extends BaseRequest<Void, VoidResponse> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public Class<VoidResponse> getResponseType() {
        return VoidResponse.class;
    }
}
