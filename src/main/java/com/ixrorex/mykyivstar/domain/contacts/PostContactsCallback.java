/*
 * Adapts the executor's response handling for a contact upload by passing the response data or
 * error straight to the registered PostContactsListener. It also reports whether login should be
 * shown on session expiry. The constructor is protected, so instances are built within this
 * package, as RemoteContacts.post does. The listener must be set first, since both callbacks call
 * it unguarded.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import com.ixrorex.mykyivstar.data.model.ContactsResponseData;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

public class PostContactsCallback extends IxrorexResponseHandler<ContactsResponseData> {

  private PostContactsListener postContactsListener;
  /**
   * Defaults to false until toggleShowLoginOnSessionExpiration is called.
   */
  private boolean showLogin;

  protected PostContactsCallback(ErrorHandler sessionExpirationHandler) {
    super(sessionExpirationHandler);
  }

  public void setPostContactsListener(PostContactsListener postContactsListener) {
    this.postContactsListener = postContactsListener;
  }
  public void toggleShowLoginOnSessionExpiration(boolean showLogin) {
    this.showLogin = showLogin;
  }

  @Override
  public void onResult(ContactsResponseData responseData) {
    postContactsListener.onPostContactsResult(responseData);
  }

  @Override
  public void onError(ExecutionException executionException) {
    postContactsListener.onPostContactsError(executionException);
  }

  @Override
  public boolean showLoginOnSessionExpiration() {
    return showLogin;
  }
}
