/*
 * Callable that uploads an already serialized contacts body to the contacts URL. It builds a
 * PostContactsRequest, wraps it in a LocalizedBaseRequest and runs it through the RequestExecutor.
 * It returns the response payload together with the HTTP status code as ContactsResponseData.
 * RemoteContacts builds the body as CSV text and pairs this task with a PostContactsCallback.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.PostContactsRequest;
import com.ixrorex.mykyivstar.data.http.PostContactsResponse;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ContactsResponseData;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.concurrent.Callable;

public class PostContactsTask implements Callable<ContactsResponseData> {
  private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(PostContactsTask.class);
  private final RequestExecutor httpRequestExecutor;
  private final String contactsUrl;
  /**
   * The body is sent exactly as given, and this task does no serialization or validation of its
   * own.
   */
  private final String body;

  public PostContactsTask(RequestExecutor httpRequestExecutor, String contactsUrl, String body) {
    this.httpRequestExecutor = httpRequestExecutor;
    this.contactsUrl = contactsUrl;
    this.body = body;
  }

  @Override
  public ContactsResponseData call() throws Exception {
    return postContacts();
  }

  public ContactsResponseData postContacts() throws TemplatesEngineException {
    LOGGER.v("postContacts()");

    PostContactsRequest req = new PostContactsRequest(contactsUrl, body);

    // The cast expects a PostContactsResponse for this request type, and any other response would
    // throw ClassCastException.
    PostContactsResponse res = (PostContactsResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(req));

    // The status code travels with the payload so the listener can react to it and not only to the
    // body.
    return new ContactsResponseData(res.get(), res.getStatusCode());
  }
}
