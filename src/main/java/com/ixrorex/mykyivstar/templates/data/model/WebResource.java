/*
 * Plain mutable holder with no validation: the string fields stay null and statusCode stays 0
 * until their setters run, and a later setter call simply overwrites the earlier value.
 */
package com.ixrorex.mykyivstar.templates.data.model;

/**
 * Result of a request the portal submitted through the native layer: the response body, its status code and URLs.
 */
public class WebResource {
    private String requestResponse;
    /**
     * Zero until setStatusCode is called, so a value of 0 cannot be told apart from a result that
     * was never filled.
     */
    private int statusCode;
    private String lastRequestUrl;
    private String initialRequestUrl;
    private String requestIdentifier;

    public String getRequestResponse() {
        return requestResponse;
    }

    public void setRequestResponse(String requestResponse) {
        this.requestResponse = requestResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getLastRequestUrl() {
        return lastRequestUrl;
    }

    public void setLastRequestUrl(String lastRequestUrl) {
        this.lastRequestUrl = lastRequestUrl;
    }

    public String getInitialRequestUrl() {
        return initialRequestUrl;
    }

    public void setInitialRequestUrl(String initialRequestUrl) {
        this.initialRequestUrl = initialRequestUrl;
    }

    public void setRequestIdentifier(String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }
}
