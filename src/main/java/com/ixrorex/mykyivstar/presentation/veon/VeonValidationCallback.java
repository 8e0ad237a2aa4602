/*
 * Turns the result of a Veon validation request into one of two listener calls, each passing the
 * wasManualLogin flag. Only a status equal to "success" (case ignored) with non-null data whose
 * displayPopup is true leads to onVeonValidationDisplayPopup. Missing data, any other status and
 * execution errors all lead to onVeonValidationFinished. setWasManualLogin has to be called before
 * the result arrives, because the flag is read when the callback runs.
 */
package com.ixrorex.mykyivstar.presentation.veon;

import android.text.TextUtils;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.VeonData;
import com.ixrorex.mykyivstar.data.model.VeonResponseData;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;

public class VeonValidationCallback extends IxrorexResponseHandler<VeonResponseData> {

    /**
     * Compared with equalsIgnoreCase, so "SUCCESS" or "Success" also count as success.
     */
    private static final String SUCCESS = "success";

    private final VeonValidationListener veonValidationListener;
    /**
     * Stays false until setWasManualLogin is called.
     */
    private boolean wasManualLogin;

    public VeonValidationCallback(final VeonValidationListener veonValidationListener) {
        super(null);
        this.veonValidationListener = veonValidationListener;
    }

    public void setWasManualLogin(final boolean wasManualLogin) {
        this.wasManualLogin = wasManualLogin;
    }

    @Override
    public void onResult(final VeonResponseData result) {
        final String status = result.getStatus();
        final VeonData data = result.getData();
        final String message = result.getMessage();
        final boolean success = SUCCESS.equalsIgnoreCase(status);
        if (success) {
            // A success status without data is treated as a finished validation with no popup.
            if (data == null) {
                LOGGER.d("Veon validation failed: no data received.");
                veonValidationListener.onVeonValidationFinished(wasManualLogin);
            } else if (data.displayPopup()) {
                LOGGER.d("Veon validation successfully: display popup.");
                veonValidationListener.onVeonValidationDisplayPopup(wasManualLogin);
            } else {
                LOGGER.d("Veon validation successfully: should not display popup.");
                veonValidationListener.onVeonValidationFinished(wasManualLogin);
            }
        } else {
            // The message is used only for the log, with "Unknown error" when it is null or empty.
            LOGGER.d("Veon validation failed: %s.", TextUtils.isEmpty(message) ? "Unknown error" : message);
            veonValidationListener.onVeonValidationFinished(wasManualLogin);
        }
    }

    @Override
    public void onError(final ExecutionException executionException) {
        LOGGER.e("Veon validation failed: %s", executionException.getMessage(), executionException);
        // An execution failure ends the flow the same way as a failed status, so the listener
        // always gets exactly one call.
        veonValidationListener.onVeonValidationFinished(wasManualLogin);
    }

    @Override
    public boolean shouldHandleSessionExpiration() {
        // Returning false opts this request out of the base handler's session-expiration handling.
        return false;
    }
}
