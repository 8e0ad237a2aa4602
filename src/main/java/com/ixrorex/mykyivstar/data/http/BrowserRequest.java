package com.ixrorex.mykyivstar.data.http;

/*---------------------------------------------------------------------------
This class is a simplified request to do something in the embedded browser.
Use only if you don't intent to pick the response from the server.
----------------------------------------------------------------------------*/
public class BrowserRequest extends BaseRequest<Void, VoidResponse> {
    public BrowserRequest(String url) {
        super(url);
    }

    @Override
    public Class<VoidResponse> getResponseType() {
        return VoidResponse.class;
    }
}
