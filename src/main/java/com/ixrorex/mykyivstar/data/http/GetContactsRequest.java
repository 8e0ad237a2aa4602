/*
 * Describes a GET for contacts that asks for a plain-text reply, which GetContactsResponse then
 * parses.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.domain.contacts.Contact;

import java.util.List;
import java.util.Map;

public class GetContactsRequest extends BaseRequest<List<Contact>, GetContactsResponse> {
    private static final String ACCEPT_HEADER = "Accept";
    private static final String ACCEPT_HEADER_VALUE = "text/plain";

    public GetContactsRequest(String url) {
        super(url);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The Accept header is written into the shared map on every call, so it replaces any
        // Accept value added earlier through addHeaders.
        headers.put(ACCEPT_HEADER, ACCEPT_HEADER_VALUE);
        return headers;
    }

    @Override
    public Class<GetContactsResponse> getResponseType() {
        return GetContactsResponse.class;
    }
}
