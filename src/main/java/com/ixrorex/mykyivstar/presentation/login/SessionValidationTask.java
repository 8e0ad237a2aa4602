/*
 * Sends one session validation request to the URL given at construction, using the injected HTTP
 * executor and wrapping the request in a localized request before execution. The task yields no
 * value, so a caller learns the outcome only from whether call returns or throws.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.SessionValidationRequest;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;

import java.util.concurrent.Callable;

public class SessionValidationTask implements Callable<Void> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(SessionValidationTask.class);

    private final IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor;
    private String sessionValidationUrl;

    public SessionValidationTask(IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor,
                                 String sessionValidationUrl) {
        this.ixrorexHttpRequestExecutor = ixrorexHttpRequestExecutor;
        this.sessionValidationUrl = sessionValidationUrl;
    }

    @Override
    public Void call() throws Exception {
        LOGGER.v("SessionValidationTask.call()");

        // Initialize the request class.
        SessionValidationRequest request = new SessionValidationRequest(sessionValidationUrl);

        // Perform the request.
        ixrorexHttpRequestExecutor.execute(new LocalizedBaseRequest<>(request));

        // A Callable of Void must return null, and any exception from execute passes straight out
        // of call to the caller.
        return null;
    }
}
