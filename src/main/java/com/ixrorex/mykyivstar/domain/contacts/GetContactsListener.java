/*
 * Receives the outcome of a remote contact fetch, either the contact list or the execution error.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

import java.util.List;

public interface GetContactsListener {
  void onGetContactsResult(List<Contact> contacts);
  void onGetContactsError(ExecutionException executionException);
}
