/*
 * Callbacks for Hybris login: success with an FAQ hint, or failure.
 */
package com.ixrorex.mykyivstar.presentation.login;

import com.ixrorex.mykyivstar.data.error.IxrorexException;

public interface HybrisLoginListener {

    void onHybrisLoginSuccessfully(boolean shouldSuggestFAQ);

    void onHybrisLoginFailed(IxrorexException e);
}
