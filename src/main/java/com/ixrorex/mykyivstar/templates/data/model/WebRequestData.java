/*
 * Mutable holder for one web request's URL, form parameters, method, identifier and headers as a
 * JSON string; WebRequest reads the parameters as its body, along with the method and the header
 * JSON. equals and hashCode use all five fields, so two instances with the same values match as
 * map keys or set entries.
 */
package com.ixrorex.mykyivstar.templates.data.model;

public class WebRequestData {
    private String requestUrl;
    private String requestParams;
    private String requestMethod;
    private String requestIdentifier;
    private String requestHeaders;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setRequestIdentifier(String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }

    public String getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebRequestData that = (WebRequestData) o;

        // URL, method and identifier are compared without null checks, so equals and hashCode
        // assume all three are set; params and headers may be null, and two nulls count as equal.
        if (!requestUrl.equals(that.requestUrl)) return false;
        if (requestParams != null ? !requestParams.equals(that.requestParams) : that.requestParams != null)
            return false;
        if (!requestMethod.equals(that.requestMethod)) return false;
        if (!requestIdentifier.equals(that.requestIdentifier)) return false;
        return requestHeaders != null ? requestHeaders.equals(that.requestHeaders) : that.requestHeaders == null;
    }

    @Override
    public int hashCode() {
        // Folds the field hashes with multiplier 31 in the same order as equals, and a null params
        // or headers adds 0, so equal objects get equal hashes; for example, with url hash 1 and
        // params null, result is 31*1+0 = 31 before the method hash is added.
        int result = requestUrl.hashCode();
        result = 31 * result + (requestParams != null ? requestParams.hashCode() : 0);
        result = 31 * result + requestMethod.hashCode();
        result = 31 * result + requestIdentifier.hashCode();
        result = 31 * result + (requestHeaders != null ? requestHeaders.hashCode() : 0);
        return result;
    }
}
