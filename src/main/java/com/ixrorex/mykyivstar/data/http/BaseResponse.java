package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.nio.charset.Charset;

public abstract class BaseResponse<D> {
    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);
    protected byte[] data;
    protected String mediaType;
    protected String charset;
    private int statusCode;
    private String initialRequestUrl;
    private String lastRequestUrl;

    /**
        Returns the response data converted to the response type.
        @return the response data as a D object.
        @throws TemplatesEngineException if the response data cannot be converted.
     **/
    public abstract D get() throws TemplatesEngineException;

    /**
        Returns the response data decoded with the response charset (UTF-8 if the response has none).
        @return the response data as a String object, null if the response has no data.
     **/
    public String responseDataAsString() {
        if (data == null) {
            return null;
        }
        Charset dataCharset = charset == null ? Charset.forName("UTF-8") : Charset.forName(charset);
        return new String(data, dataCharset);
    }

    /**
        Returns the HTTP status code of the response.
        @return the status code.
     **/
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
        Returns the URL of the request as it was sent.
        @return the initial request URL as a String object.
     **/
    public String getInitialRequestUrl() {
        return initialRequestUrl;
    }

    public void setInitialRequestUrl(String initialRequestUrl) {
        this.initialRequestUrl = initialRequestUrl;
    }

    /**
        Returns the URL of the last request of the redirect chain, the one the response came from.
        @return the last request URL as a String object.
     **/
    public String getLastRequestUrl() {
        return lastRequestUrl;
    }

    public void setLastRequestUrl(String lastRequestUrl) {
        this.lastRequestUrl = lastRequestUrl;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
