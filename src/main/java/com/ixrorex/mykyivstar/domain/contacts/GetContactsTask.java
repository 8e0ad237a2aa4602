/*
 * Callable that fetches the contact list from the configured URL. It builds a GetContactsRequest,
 * wraps it in a LocalizedBaseRequest, runs it through the given RequestExecutor and returns the
 * contacts the response holds. RemoteContacts.get hands it to an executor together with a
 * GetContactsCallback that receives the result.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import com.ixrorex.mykyivstar.data.http.GetContactsRequest;
import com.ixrorex.mykyivstar.data.http.GetContactsResponse;
import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.List;
import java.util.concurrent.Callable;

public class GetContactsTask implements Callable<List<Contact>> {
  private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(PostContactsTask.class);

  private final RequestExecutor httpRequestExecutor;
  private final String contactsUrl;


  public GetContactsTask(RequestExecutor httpRequestExecutor, String contactsUrl) {
    this.httpRequestExecutor = httpRequestExecutor;
    this.contactsUrl = contactsUrl;
  }

  @Override
  public List<Contact> call() throws Exception {
    return getContacts();
  }

  private List<Contact> getContacts() throws TemplatesEngineException {
    LOGGER.v("getContacts()");

    GetContactsRequest req = new GetContactsRequest(contactsUrl);

    // The cast expects the executor to return a GetContactsResponse for this request; any other
    // response type would throw ClassCastException here and end the call with an error.
    GetContactsResponse res = (GetContactsResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(req));
    return res.get();
  }
}
