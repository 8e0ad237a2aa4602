/*
 * Receives the outcome of a contact upload: response data, an execution error, or cancellation
 * when there was nothing to send.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import com.ixrorex.mykyivstar.data.model.ContactsResponseData;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface PostContactsListener {
  void onPostContactsResult(ContactsResponseData responseData);
  void onPostContactsError(ExecutionException executionException);
  void onPostContactsCanceled();
}
