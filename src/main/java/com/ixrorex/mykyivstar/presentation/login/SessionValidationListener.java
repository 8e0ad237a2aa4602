/*
 * Callback contract for the three outcomes of a session check: invalid, valid, or failed with an
 * error.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.error.IxrorexException;

public interface SessionValidationListener {

    void onSessionInvalid();

    void onSessionValid();

    void onSessionValidationFailed(IxrorexException exception);

}
