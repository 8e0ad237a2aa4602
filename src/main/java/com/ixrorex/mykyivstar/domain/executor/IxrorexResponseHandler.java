package com.ixrorex.mykyivstar.domain.executor;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

/**
 * Handles session expiration errors before passing errors on to onError
 */
public abstract class IxrorexResponseHandler<P> extends DefaultResponseHandler<P> {
    protected final ErrorHandler sessionExpirationHandler;

    protected IxrorexResponseHandler(ErrorHandler sessionExpirationHandler) {
        this.sessionExpirationHandler = sessionExpirationHandler;
    }

    /**
     * Prevents double error handling for session expirations
     * {@inheritDoc}
     */
    @Override
    protected void handleError(ExecutionException e) {
        AppError appError = e.getAppError();
        switch (appError) {
            case HYBRIS_SESSION_EXPIRED:
                if (shouldHandleSessionExpiration()) {
                    handleSessionExpiration(e);
                    if (interruptErrorChainOnSessionExpiration()) {
                        return;
                    }
                }
            default:
                onError(e);
                return;
        }
    }


    private void handleSessionExpiration(ExecutionException e) {
        e.getAppError().setCode(showLoginOnSessionExpiration() ? 1 : 0);
        if (null != sessionExpirationHandler) {
            sessionExpirationHandler.onError(e);
        }
    }


    /**
     * indicates whether onError is skipped after the session expiration has been handled
     */
    public boolean interruptErrorChainOnSessionExpiration() {
        return false;
    }

    /**
     * indicates whether session expiration is passed to the session expiration handler
     */
    public boolean shouldHandleSessionExpiration() {
        return true;
    }

    public boolean showLoginOnSessionExpiration() {
        return true;
    }

}
