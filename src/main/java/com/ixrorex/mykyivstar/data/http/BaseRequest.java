package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.LocalFileInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<D, R extends BaseResponse<D>> {
    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);
    protected final String url;
    protected Map<String, String> headers = new HashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
        Returns the response type.
        @return the response type class, which extends BaseResponse<D>.
     **/
    public abstract Class<R> getResponseType();

    /**
        Returns the request URL.
        @return the request URL as a String object.
     **/
    public String getUrl() {
        return url;
    }

    /**
        Adds the specified headers to the list of the request headers. Replaces the header if it is already represented in the list.
        @param headers map containing all the request headers (header name as a key, header value as a map value).
     **/
    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
        Returns the HTTP request headers.
        @return map of headers (header name as a key, header value as a map value).
     **/
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
        Returns the HTTP request method.
        @see Method
        @return the HTTP method as a String object.
     **/
    public String getMethod() {
        return Method.GET.name();
    }

    /**
        Returns the request media type (aka Content-Type header).
        @return the request media type as a String object.
     **/
    public String getMediaType() {
        return "text/plain";
    }

    /**
        Returns the request body.
        @return the request body as a String object.
     **/
    public String getBody() {
        return null;
    }

    /**
        Returns the file info for the uploading.
        @return the LocalFileInfo object.
     **/
    public LocalFileInfo getMultipartBody() {
        return null;
    }

    /**
        Returns the mode defining if such request will return an error in case of unsuccessful status code (!=200)
        @return true or false respectively.
    **/
    public boolean handleNon200OkStatusCodesAsErrors() {
        return true;
    }
}
