/*
 * Adapts the executor's response handling for a contact fetch by passing a result or error
 * straight to the registered GetContactsListener. It also reports the configured choice of whether
 * to show login when the session expires. The listener must be set before the handler is used,
 * because both callbacks call it without a null check.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

import java.util.List;

public class GetContactsCallback extends IxrorexResponseHandler<List<Contact>> {
  private GetContactsListener getContactsListener;
  /**
   * Defaults to false until toggleShowLoginOnSessionExpiration is called.
   */
  private boolean showLogin;

  public GetContactsCallback(ErrorHandler sessionExpirationHandler) {
    super(sessionExpirationHandler);
  }

  public void setGetContactsListener(GetContactsListener getContactsListener) {
    this.getContactsListener = getContactsListener;
  }

  public void toggleShowLoginOnSessionExpiration(boolean showLogin) {
    this.showLogin = showLogin;
  }

  @Override
  public void onResult(List<Contact> result) {
    getContactsListener.onGetContactsResult(result);
  }

  @Override
  public void onError(ExecutionException executionException) {
    getContactsListener.onGetContactsError(executionException);
  }

  @Override
  public boolean showLoginOnSessionExpiration() {
    return showLogin;
  }
}
