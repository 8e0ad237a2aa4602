/*
 * Callbacks for CAS login: page shown with a logout flag, ticket on success, or failure.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.error.IxrorexException;

public interface CasLoginListener {

    void onCasLoginDisplayed(boolean wasLogoutPerformed);

    void onCasLoginSuccessfully(String ticket);

    void onCasLoginFailed(IxrorexException ixrorexException);
}
