/*
 * Handles the outcome of the Hybris login request, whose result is a CSRF token. On success the
 * token is saved to persistence. The listener is then told whether to suggest the FAQ, which it
 * does only when the user is not yet marked as logged in. On failure the progress dialog is
 * dismissed and the error is wrapped before it goes to the listener.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.model.CSRFToken;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

public class HybrisLoginCallback extends IxrorexResponseHandler<CSRFToken> {
    private final DialogController dialogController;
    private final IxrorexPersistence ixrorexPersistence;
    private final HybrisLoginListener hybrisLoginListener;

    public HybrisLoginCallback(ErrorHandler sessionExpirationHandler, IxrorexPersistence ixrorexPersistence, DialogController dialogController, HybrisLoginListener hybrisLoginListener) {
        super(sessionExpirationHandler);
        this.ixrorexPersistence = ixrorexPersistence;
        this.dialogController = dialogController;
        this.hybrisLoginListener = hybrisLoginListener;
    }

    @Override
    public void onResult(CSRFToken hybrisLoginFormUrl) {
        ixrorexPersistence.putCsrfToken(hybrisLoginFormUrl.getToken());
        // Example: if isUserLoggedIn returns false, the listener gets shouldSuggestFAQ true; if it
        // returns true, the listener gets false.
        boolean wasLoginPerformed = ixrorexPersistence.isUserLoggedIn();
        hybrisLoginListener.onHybrisLoginSuccessfully(!wasLoginPerformed);
    }

    @Override
    public boolean shouldHandleSessionExpiration() {
        return false;
    }

    @Override
    public void onError(ExecutionException executionException) {
        dialogController.dismiss();
        // The wrapped exception keeps the execution exception as its cause and carries its app
        // error along.
        hybrisLoginListener.onHybrisLoginFailed(new IxrorexException("Failed to perform Hybris Login request.", executionException, executionException.getAppError()));
    }
}
