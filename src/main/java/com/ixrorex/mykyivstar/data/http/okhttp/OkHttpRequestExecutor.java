/*
 * Sends BaseRequest objects over HTTP with one OkHttpClient and turns each reply into a typed
 * BaseResponse. execute builds an OkHttp Request from the request's URL, method, body and headers,
 * merging predefinedHeaders in first. It runs the call synchronously and hands the raw Response to
 * OkHttpResponseFactory. Each call passes through the application interceptors in the order they
 * were added: source logging, then retry, then the tag header when dynatraceController is enabled.
 * The network-level logging interceptor times each exchange that reaches the server. The
 * interceptors read retryCount and registerDynatrace on every call, so setter changes apply to
 * later requests.
 */
package com.ixrorex.mykyivstar.data.http.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.BaseRequest;
import com.ixrorex.mykyivstar.data.http.BaseResponse;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.LocalFileInfo;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.CacheInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequestExecutor implements RequestExecutor {

    /**
     * Labels that loggingSourceInterceptor logs to show where a response came from.
     */
    private static final String CACHE = "from CACHE";
    private static final String NETWORK = "from NETWORK";
    private static final String UNKNOWN = "from UNKNOWN source";

    /**
     * Applied separately to connect, read and write, so one call can wait up to 60 seconds in each
     * phase.
     */
    private static final int TIMEOUT_IN_SEC = 60;

    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    /**
     * Added to every request's headers in updateRequestHeaders before the OkHttp request is built.
     */
    private final Map<String, String> predefinedHeaders;

    /**
     * Null when the cache-less constructor is used; initializeCache and execute both check for
     * that.
     */
    protected Cache cache;

    protected OkHttpClient client;

    protected OkHttpResponseFactory okHttpResponseFactory;

    /**
     * Extra attempts after the first failed one; the default of 0 means each request is sent once.
     */
    private int retryCount = 0;

    protected DynatraceController dynatraceController;
    /**
     * False by default, so no tag header is added until setRegisterDynatrace(true) is called, and
     * only if the interceptor was installed at construction.
     */
    private boolean registerDynatrace;

    /**
     * Logging interceptor used to monitor network traffic
     */
    private Interceptor loggingInterceptor = new Interceptor() {
        // Registered as a network interceptor, so it runs once per exchange that actually reaches
        // the network and not for responses served wholly from cache; the timing covers only that
        // exchange.
        @Override
        public Response intercept(Chain chain) throws IOException {
            long t1 = System.nanoTime();

            Request request = chain.request();
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            log(request, response, t1, t2);
            return response;
        }
    };

    /**
     * Logging interceptor used to find out the source of the response
     */
    private Interceptor loggingSourceInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            String source = UNKNOWN;
            if (response.cacheResponse() != null) {
                source = CACHE;
            }
            if (response.networkResponse() != null) {
                source = NETWORK;
            }
            LOGGER.v("Source=%s for URL=%s", source, request.url().url().toString());
            return response;
        }
    };

    private Interceptor retryInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            LOGGER.v("intercept()");
            Request request = chain.request();
            Response response = chain.proceed(request);
            // The first attempt is always made, and further ones only while isResponseSuccessful
            // rejects the reply. For example, retryCount 2 with three 503 replies gives three
            // calls and returns the last 503. An IOException from proceed is not retried and
            // escapes to execute.
            int tryCount = 0;

            while (!isResponseSuccessful(request, response)
                    && tryCount < retryCount) {
                tryCount++;
                LOGGER.v("Retrying request %s - %s", request.url().url().toString(), tryCount);
                // The rejected response is closed before the next attempt so its body and
                // connection are released.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    };
    private Interceptor dynatraceInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            LOGGER.v("dynatraceIntercept(%s)", registerDynatrace);
            Request origReq = chain.request();
            String tagHeader = dynatraceController.getRequestTagHeader();
            String tag = dynatraceController.getRequestTag();

            // The tag is added only when the request lacks that header, so a caller-supplied value
            // is kept. Because this interceptor sits after the retry one, it also runs on each
            // retry attempt.
            if (registerDynatrace && origReq.header(tagHeader) == null) {
                origReq = origReq.newBuilder().addHeader(tagHeader, tag).build();
            }

            return chain.proceed(origReq);
        }
    };

    public OkHttpRequestExecutor(@NonNull CacheInfo cacheInfo,
                                 @NonNull CookieJar cookieJar,
                                 @NonNull Map<String, String> predefinedHeaders,
                                 @NonNull DynatraceController dynatraceController) {
        okHttpResponseFactory = new OkHttpResponseFactory();
        this.predefinedHeaders = predefinedHeaders;
        this.dynatraceController = dynatraceController;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The cache is only constructed here; initializeCache opens it on disk.
        cache = new Cache(cacheInfo.getCacheDir(), cacheInfo.getMaxCacheSize());
        builder.cache(cache);
        builder.cookieJar(cookieJar);
        builder.connectTimeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        builder.networkInterceptors().add(loggingInterceptor);
        // Source logging wraps retry, so for a retried call it logs only the final response.
        builder.interceptors().add(loggingSourceInterceptor);
        builder.interceptors().add(retryInterceptor);
        // Checked once at construction: if disabled, no later setRegisterDynatrace call can add
        // the tag header.
        if (dynatraceController.enabled()) {
            builder.interceptors().add(dynatraceInterceptor);
        }
        client = builder.build();
    }

    /**
     * Builds a client with no cache, leaving cache null. A null cookieJar keeps OkHttp's default
     * jar, which stores no cookies.
     */
    public OkHttpRequestExecutor(CookieJar cookieJar,
                                 @NonNull Map<String, String> predefinedHeaders,
                                 @NonNull DynatraceController dynatraceController) {
        okHttpResponseFactory = new OkHttpResponseFactory();
        this.predefinedHeaders = predefinedHeaders;
        this.dynatraceController = dynatraceController;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        } else {
            LOGGER.w("No CookiesJar provided.");
        }
        builder.connectTimeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
        builder.networkInterceptors().add(loggingInterceptor);
        builder.interceptors().add(loggingSourceInterceptor);
        builder.interceptors().add(retryInterceptor);
        if (dynatraceController.enabled()) {
            builder.interceptors().add(dynatraceInterceptor);
        }
        client = builder.build();
    }

    /**
     * Logs an executed request together with its response and the time it took.
     */
    protected void log(Request request, Response response, long t1, long t2) {
        LOGGER.v("%n   Request{method=%s url=%s} %n%s", request.method(), request.url().url().toString(), redactHeaders(request.headers()));
        LOGGER.v("%n   %s%n%s", response.toString(), redactHeaders(response.headers()));
        // Converts nanoseconds to milliseconds; for example, 12,345,678 ns is logged as 12.3ms.
        LOGGER.v("Execution took %.1fms", (t2 - t1) / 1e6d);
    }

    /**
     * Hides credential and session header values so they don't end up in the log.
     */
    private static String redactHeaders(Headers headers) {
        // Copies the headers and replaces every value of each sensitive name, matched
        // case-insensitively, with one placeholder. For example, two Set-Cookie lines become a
        // single Set-Cookie: <redacted>.
        Headers.Builder redacted = headers.newBuilder();
        for (String name : headers.names()) {
            if (name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Cookie")
                    || name.equalsIgnoreCase("Set-Cookie")) {
                redacted.set(name, "<redacted>");
            }
        }
        return redacted.build().toString();
    }

    /**
     * Hook for subclasses that decides which responses the retry loop accepts; by default any 2xx
     * code.
     */
    protected boolean isResponseSuccessful(Request request, Response response) {
        return response.isSuccessful();
    }

    public Cache getCache() {
        return cache;
    }

    @Override
    public void initializeCache() throws IOException {
        // Only the cache-less constructor leaves cache null.
        if (cache == null) {
            throw new IllegalStateException("No cache available. Use the one parameter " + "constructor for creating the request " + "executor with a cache.");
        }
        cache.initialize();
    }

    @Override
    public <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> O execute(I baseRequest) throws TemplatesEngineException {
        try {
            Request request = buildRequest(baseRequest);
            // Runs synchronously on the calling thread through all interceptors, so retries are
            // done before the status check below.
            Response response = client.newCall(request).execute();
            // When the request asks for it, a non-2xx final status becomes an HTTP_ERROR carrying
            // the code. Otherwise the response is passed on whatever its status.
            if (baseRequest.handleNon200OkStatusCodesAsErrors() && !response.isSuccessful()) {
                throw new TemplatesEngineException("Request execution failed. Server returned: " + response.code(), AppError.HTTP_ERROR.setCode(response.code()));
            }
            O baseResponse = okHttpResponseFactory.buildResponse(baseRequest.getResponseType(), baseRequest.getUrl(), response);

            // Writes pending cache entries to disk after each call; this step is skipped when
            // there is no cache.
            if(cache != null) {
                cache.flush();
            }
            return baseResponse;
        } catch (IOException e) {
            throw new TemplatesEngineException("Unable to execute request for url: " + baseRequest.getUrl(), e, AppError.IO_ERROR);
        }
    }

    /**
     * The retry interceptor reads this on each call, so a change affects later requests on the
     * same client.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRegisterDynatrace(boolean registerDynatrace) {
        this.registerDynatrace = registerDynatrace;
    }

    protected <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> Request buildRequest(I baseRequest) {
        RequestBody requestBody = buildRequestBody(baseRequest);
        LOGGER.v("requestBody=%s, requestUrl=%s", requestBody, baseRequest.getUrl());
        // OkHttp rejects a null body for methods that need one, such as POST, and any body on GET,
        // so getMethod and the body built above must agree.
        Request.Builder builder = new Request.Builder().url(baseRequest.getUrl()).method(baseRequest.getMethod(), requestBody);
        // Must run before the headers are read on the next line, or predefinedHeaders would be
        // missing from the request; it adds them to baseRequest itself.
        updateRequestHeaders(baseRequest);
        // An empty map leaves the builder's headers untouched.
        if (!baseRequest.getHeaders().isEmpty()) {
            builder.headers(Headers.of(baseRequest.getHeaders()));
        }
        return builder.build();
    }

    private <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> RequestBody buildRequestBody(I baseRequest) {
        String body = baseRequest.getBody();
        LocalFileInfo multipartBody = baseRequest.getMultipartBody();

        // A non-empty string body takes precedence over the multipart file. Null and empty strings
        // both count as no body, and with neither the request is sent without a body.
        if (!TextUtils.isEmpty(body)) {
            return buildStringRequestBody(baseRequest.getMediaType(), body);
        } else if (multipartBody != null) {
            return buildMultipartRequestBody(multipartBody);
        }
        return null;
    }

    private RequestBody buildStringRequestBody(String mediaType, String body) {
        // MediaType.parse returns null for a malformed type, and the body is then sent without a
        // Content-Type.
        return RequestBody.create(MediaType.parse(mediaType), body);
    }

    private RequestBody buildMultipartRequestBody(LocalFileInfo localFileInfo) {
        RequestBody body = RequestBody.create(localFileInfo.getContentType(),
                localFileInfo.getData());

        // Builds a multipart/form-data body with one part: form field getName holding the file
        // named getFileName.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(localFileInfo.getName(),
                        localFileInfo.getFileName(), body).build();
    }

    protected <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> void updateRequestHeaders(I baseRequest) {
        // Overridable hook; by default it adds the same predefinedHeaders map to every request.
        baseRequest.addHeaders(predefinedHeaders);
    }
}
