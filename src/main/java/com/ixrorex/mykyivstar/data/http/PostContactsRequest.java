/*
 * Describes a POST whose body is caller-supplied CSV text and whose reply PostContactsResponse
 * reads as a normalized string.
 */
package com.ixrorex.mykyivstar.data.http;

import java.util.Map;

public class PostContactsRequest extends BaseRequest<String, PostContactsResponse> {
    public static final String MEDIA_TYPE_TEXT_CSV = "text/csv";

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_VALUE = "text/csv; Charset=UTF-8";
    private String body;

    public PostContactsRequest(String url, String body) {
        super(url);
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Content-Type is put into the shared map on every call with an explicit UTF-8 charset,
        // beside the bare text/csv that getMediaType returns, and it replaces any Content-Type
        // added through addHeaders.
        headers.put(CONTENT_TYPE_HEADER, CONTENT_TYPE_HEADER_VALUE);
        return headers;
    }

    @Override
    public Class<PostContactsResponse> getResponseType() {
        return PostContactsResponse.class;
    }

    @Override
    public String getMethod() {
        return Method.POST.name();
    }

    @Override
    public String getMediaType() {
        return MEDIA_TYPE_TEXT_CSV;
    }

    @Override
    public String getBody() {
        return this.body;
    }
}
