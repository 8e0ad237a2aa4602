package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.IxrorexConfig;
import com.ixrorex.mykyivstar.data.model.CSRFToken;

import java.util.Map;

public class CSRFRequest extends BaseRequest<CSRFToken, CSRFResponse> {
    private boolean doForceRefresh;

    /**
     Constructor
     @param url (non-null) request URL as a String object.
     @param doForceRefresh a flag to send the header that force the token refresh of the server side.
     **/
    public CSRFRequest(String url, boolean doForceRefresh) {
        super(url);
        this.doForceRefresh = doForceRefresh;
    }

    @Override
    public Class<CSRFResponse> getResponseType() {
        return CSRFResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (doForceRefresh) {
            headers.put(IxrorexConfig.FORCE_REFRESH_HEADER, IxrorexConfig.TRUE);
        }
        return headers;
    }
}
