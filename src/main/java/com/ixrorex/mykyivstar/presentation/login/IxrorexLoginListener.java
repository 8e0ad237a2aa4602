/*
 * Callbacks for the overall login flow: login shown, success with an FAQ hint, or failure with
 * retry and cleanup flags.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.error.IxrorexException;

public interface IxrorexLoginListener {

    void onLoginDisplayed();

    void onLoginSuccessfully(boolean shouldSuggestFAQ);

    void onLoginFailed(IxrorexException ixrorexException, boolean showErrorDialog, boolean retryLogin, boolean clearCasTgc);
}
