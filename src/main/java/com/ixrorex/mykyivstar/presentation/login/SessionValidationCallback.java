/*
 * Receives the background session check result and maps it to one of three listener outcomes. A
 * result means the session is valid. An error with HYBRIS_SESSION_EXPIRED means the session is
 * invalid. Any other error is wrapped in an IxrorexException that keeps the execution exception
 * and its AppError.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

public class SessionValidationCallback extends IxrorexResponseHandler<Void> {

    private final SessionValidationListener sessionValidationListener;

    public SessionValidationCallback(ErrorHandler sessionExpirationHandler, SessionValidationListener sessionValidationListener) {
        super(sessionExpirationHandler);
        this.sessionValidationListener = sessionValidationListener;
    }

    @Override
    public void onResult(Void result) {
        sessionValidationListener.onSessionValid();
    }

    @Override
    public void onError(ExecutionException executionException) {
        final AppError appError = executionException.getAppError();
        // Comparing from the constant means a null AppError simply goes to the failure branch.
        if (AppError.HYBRIS_SESSION_EXPIRED.equals(appError)) {
            sessionValidationListener.onSessionInvalid();
        } else {
            sessionValidationListener.onSessionValidationFailed(new IxrorexException("Session validation failed.", executionException, executionException.getAppError()));
        }
    }

    @Override
    public boolean shouldHandleSessionExpiration() {
        return false;
    }
}
