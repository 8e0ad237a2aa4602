/*
 * Builds a caller-chosen BaseResponse subclass from an OkHttp Response by creating it through
 * reflection, then copying the status code, the requested and final URLs, and, when a body exists,
 * its media type, charset and raw bytes. Reflection failures are rethrown unchecked; body read
 * errors propagate as IOException.
 */
package com.ixrorex.mykyivstar.data.http.okhttp;

import com.ixrorex.mykyivstar.data.http.BaseResponse;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpResponseFactory {

    private final static IxrorexLogger LOGGER = IxrorexLogger.getInstance(OkHttpResponseFactory.class);

    public <P, O extends BaseResponse<P>> O buildResponse(Class<O> responseType, String initialRequestURL, Response response) throws IOException {
        try {
            // responseType needs an accessible no-arg constructor, or the catch blocks below wrap
            // the failure.
            final O baseResponse = responseType.newInstance();
            baseResponse.setStatusCode(response.code());
            baseResponse.setInitialRequestUrl(initialRequestURL);
            // This is the URL after any redirects, so it can differ from initialRequestURL.
            baseResponse.setLastRequestUrl(response.request().url().toString());

            final ResponseBody responseBody = response.body();
            if (responseBody != null) {
                final MediaType mediaType = responseBody.contentType();
                // Both stay null when the body has no Content-Type.
                String type = null;
                String charset = null;
                if (mediaType != null) {
                    // Parameters are dropped, so "text/html; charset=ISO-8859-1" gives
                    // "text/html".
                    type = mediaType.type() + "/" + mediaType.subtype();
                    Charset defaultCharset = Charset.forName("UTF-8");
                    // UTF-8 is used only when Content-Type names no charset.
                    charset = mediaType.charset(defaultCharset).name();
                }
                baseResponse.setMediaType(type);
                baseResponse.setCharset(charset);

                // bytes() reads the whole body into memory at once.
                final byte[] data = responseBody.bytes();
                baseResponse.setData(data);
            }
            LOGGER.v("Response: %s %s", baseResponse.getClass().getSimpleName(), baseResponse.getStatusCode());
            return baseResponse;
        } catch (final InstantiationException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
