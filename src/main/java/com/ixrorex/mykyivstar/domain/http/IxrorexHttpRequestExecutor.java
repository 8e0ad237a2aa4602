/*
 * Sends HTTP requests through the inherited OkHttp client and adds CSRF-token handling and mapping
 * of error statuses to IxrorexException. For POST requests, updateRequestHeaders reads the stored
 * token from persistence and sends it as a header. When the server answers a POST with status 499,
 * execute parses the body as a new token, stores it in the same persistence and runs the request
 * again. Accepted responses are checked for a redirect chain that ended on the CAS host, which is
 * reported as an expired Hybris session. Other statuses become AppError values.
 */
package com.ixrorex.mykyivstar.domain.http;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.data.IxrorexConfig;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.http.BaseRequest;
import com.ixrorex.mykyivstar.data.http.BaseResponse;
import com.ixrorex.mykyivstar.data.http.CSRFResponse;
import com.ixrorex.mykyivstar.data.http.Method;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.model.CSRFToken;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.io.IOException;

import okhttp3.CookieJar;
import okhttp3.Request;
import okhttp3.Response;

public class IxrorexHttpRequestExecutor extends OkHttpRequestExecutor {

    /**
     * Status that execute treats as carrying a new CSRF token, and that isResponseSuccessful
     * counts as a success.
     */
    public static final int CSRF_TOKEN_RESPONSE_CODE = 499;
    public static final String CSRF_TOKEN_HEADER_NAME = "CSRFToken";

    /**
     * Only the host of this URL is used, in isHybrisSessionExpired.
     */
    private final String casBaseURL = "http://sso.operator.example/cas";

    /**
     * Holds the CSRF token: updateRequestHeaders reads it and execute writes it on a 499 reply.
     */
    private final IxrorexPersistence ixrorexPersistence;

    public IxrorexHttpRequestExecutor(CookieJar cookieJar,
                                       IxrorexPersistence ixrorexPersistence,
                                       DynatraceController dynatrace) {
        // The default headers from IxrorexConfig are handed to the base executor.
        super(cookieJar, IxrorexConfig.REQUEST_HEADERS, dynatrace);
        this.ixrorexPersistence = ixrorexPersistence;
    }

    /**
     * The call is synchronous on the caller's thread, and the method either returns the parsed
     * response or throws IxrorexException. The cast is unchecked because the response is held as a
     * raw BaseResponse.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> O execute(I request) throws IxrorexException {

        LOGGER.v("execute(url=%s)", request.getUrl());

        try {

            BaseResponse response;
            Request okHttpRequest = buildRequest(request);
            Response okHttpResponse = client.newCall(okHttpRequest).execute();

            if (okHttpResponse.code() == CSRF_TOKEN_RESPONSE_CODE) { // code=499 - the response carries a new CSRF token

                // Only POST requests get the refresh-and-retry step. For other methods the 499
                // body is parsed as the request's own response type and returned.
                if (request.getMethod().equals(Method.POST.name())) {
                    // we updating csrf token into persistence

                    CSRFResponse csrfTokenResponse = okHttpResponseFactory.buildResponse(CSRFResponse.class, request.getUrl(), okHttpResponse);
                    CSRFToken csrfToken = csrfTokenResponse.get();
                    // The token must be stored before the retry, because updateRequestHeaders
                    // reads it from persistence.
                    ixrorexPersistence.putCsrfToken(csrfToken.getToken());

                    // ...and re-executing initial request

                    LOGGER.d("Re-executing initial request.");
                    // The recursive call runs this whole method again, so a second 499 on the
                    // retry triggers another refresh.
                    response = execute(request);

                } else {
                    response = okHttpResponseFactory.buildResponse(request.getResponseType(), request.getUrl(), okHttpResponse);
                }

            } else if (!request.handleNon200OkStatusCodesAsErrors() || okHttpResponse.isSuccessful()) {

                // This branch is reached when the request accepts any status or the status is 2xx.
                // For example, a 200 whose redirect chain ended on the CAS host throws
                // HYBRIS_SESSION_EXPIRED instead of being parsed.
                if (isHybrisSessionExpired(request, okHttpResponse)) {
                    throw new IxrorexException("Session Expired", AppError.HYBRIS_SESSION_EXPIRED);
                }

                response = okHttpResponseFactory.buildResponse(request.getResponseType(), request.getUrl(), okHttpResponse);

            } else {
                AppError appError;
                // For 500 and 406 with a body, the body is parsed only to copy the server's text
                // into the AppError message. A 400 maps to HTTP_BAD_REQUEST, and any other code,
                // for example 404, maps to the generic HTTP_ERROR.
                if (okHttpResponse.code() == 500 && okHttpResponse.body() != null) {
                    response = okHttpResponseFactory.buildResponse(request.getResponseType(), request.getUrl(), okHttpResponse);
                    String errorMsg = response.responseDataAsString();
                    appError = AppError.HTTP_INTERNAL_ERROR.setMessage(errorMsg);
                } else if (okHttpResponse.code() == 406 && okHttpResponse.body() != null) {
                    response = okHttpResponseFactory.buildResponse(request.getResponseType(), request.getUrl(), okHttpResponse);
                    String errorMsg = response.responseDataAsString();
                    appError = AppError.NOT_ACCEPTABLE.setMessage(errorMsg);
                } else if (okHttpResponse.code() == 400) {
                    appError = AppError.HTTP_BAD_REQUEST;
                } else {
                    appError = AppError.HTTP_ERROR;
                }
                // Every error branch gets the actual status code attached, so a 404 yields
                // HTTP_ERROR with code 404.
                appError = appError.setCode(okHttpResponse.code());
                throw new IxrorexException("Request execution failed. Server returned: " + okHttpResponse.code(), appError);
            }

            return (O) response;

        } catch (IxrorexException exception) {
            // This passes through the exceptions thrown above, including those from nested
            // retries, with their AppError unchanged.
            throw exception;
        } catch (TemplatesEngineException exception) {
            LOGGER.w("TemplatesEngineException", exception);
            // Template failures are wrapped but keep their own AppError.
            throw new IxrorexException(exception.getMessage(), exception, exception.getAppError());
        } catch (IOException exception) {
            LOGGER.w("IOException", exception);
            // Network and parsing I/O failures become IO_ERROR, and the message names the URL.
            throw new IxrorexException("Unable to execute request for url: " + request.getUrl(), exception, AppError.IO_ERROR);
        }

    }

    /**
     * This compares the host of the last request OkHttp made, after following redirects, with the
     * CAS host, ignoring case. The logout URL is exempt, so a logout that ends on CAS still
     * returns false.
     */
    protected <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> boolean isHybrisSessionExpired(I request, Response okHttpResponse) {
        String lastRequestHost = okHttpResponse.request().url().host();
        String casHost = Uri.parse(casBaseURL).getHost();

        // if the last request in the redirect chain ended on the CAS host, the Hybris session is treated as expired

        return casHost.equalsIgnoreCase(lastRequestHost)
                && !"https://new.telecom.example/ecare/logout".equals(request.getUrl()); // the logout request is excluded
    }

    @Override
    protected <P, O extends BaseResponse<P>, I extends BaseRequest<P, O>> void updateRequestHeaders(I request) {

        // The base headers are set first, and the CSRF header is added on top of them.
        super.updateRequestHeaders(request);

        if (request.getMethod().equals(Method.POST.name())) {
            String csrfToken = ixrorexPersistence.getCsrfToken();
            // When the token is null or empty, the POST goes out without the header and only an
            // error is logged.
            if (TextUtils.isEmpty(csrfToken)) {
                LOGGER.e("The CSRFToken is empty!!!");
            } else {
                request.getHeaders().put(CSRF_TOKEN_HEADER_NAME, csrfToken);
            }
        }

    }

    @Override
    protected boolean isResponseSuccessful(Request okHttpRequest, Response okHttpResponse) {
        // This counts 499 as successful, alongside 2xx codes.
        return okHttpResponse.code() == CSRF_TOKEN_RESPONSE_CODE
            || okHttpResponse.isSuccessful();
    }

}
