/*
 * Serves as the entry point for exchanging contacts with the server at one URL. The constructor
 * takes shared services from the application object and builds a dedicated HTTP request executor.
 * The setters adjust retry count, executor choice and login-on-expiry behavior, so they must be
 * called before post or get to take effect. post serializes contacts to CSV and runs a
 * PostContactsTask, while get runs a GetContactsTask. When the network is unavailable, both report
 * NO_INTERNET through the callback's onError and do not run the task.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.content.Context;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.logout.SessionExpirationHandler;

import java.io.IOException;
import java.util.List;

public class RemoteContacts {

  private SessionExpirationHandler sessionExpirationHandler;
  private Executor executor;
  private IxrorexExecutors ixrorexExecutors;
  /**
   * True selects the plain background executor, and false, the default, selects the cancelable
   * one.
   */
  private boolean isBackgroundExecuted;
  private NetworkConnectivity networkConnectivity;
  private IxrorexHttpRequestExecutor requestExecutor;
  private boolean showLoginOnSessionExpiration;
  private String contactsUrl;

  private IxrorexLogger LOGGER = IxrorexLogger.getInstance(RemoteContacts.class);

  public RemoteContacts(Context context, String contactsUrl) {
    this.contactsUrl = contactsUrl;

    // The context's application must be an IxrorexApplication, or this cast throws.
    IxrorexApplication app = (IxrorexApplication) context.getApplicationContext();

    sessionExpirationHandler = app.getSessionExpirationHandler();
    IxrorexCookiesController cookiesController = app.getIxrorexCookiesController();
    IxrorexPersistence persistence = app.getIxrorexPersistence();
    DynatraceController dynatraceController = IxrorexApplication.getDynatraceController();

    // Each instance has its own request executor, so setRetryCount affects only this object's
    // requests.
    requestExecutor = new IxrorexHttpRequestExecutor(cookiesController, persistence,
        dynatraceController);

    ixrorexExecutors = app.getIxrorexExecutors();
    networkConnectivity = app.getNetworkConnectivity();
  }

  public void setShowLoginOnSessionExpiration(boolean showLoginOnSessionExpiration) {
    this.showLoginOnSessionExpiration = showLoginOnSessionExpiration;
  }

  public void setExecuteInBackground(boolean isBackgroundExecuted) {
    this.isBackgroundExecuted = isBackgroundExecuted;
  }

  public void setRetryCount(int retryCount) {
    requestExecutor.setRetryCount(retryCount);
  }

  public void post(List<Contact> contactList, PostContactsListener postContactsListener) throws ExecutionException {
    // An empty list is reported as canceled right away, with no serialization, network check or
    // request.
    if ( contactList.isEmpty() ) {
      postContactsListener.onPostContactsCanceled();
    } else {

      PostContactsCallback postContactsCallback = new PostContactsCallback(sessionExpirationHandler);
      postContactsCallback.setPostContactsListener(postContactsListener);
      postContactsCallback.toggleShowLoginOnSessionExpiration(showLoginOnSessionExpiration);

      ContactsSerialization contactsSerialization = new ContactsSerialization();

      String body;

      try {
        body = contactsSerialization.contactsToCSVList(contactList);
      } catch (IOException e) {
        // A serialization failure is thrown to the caller as an ExecutionException with IO_ERROR
        // and does not reach the listener.
        throw new ExecutionException("Failed to transform contacts into csv format", e, AppError
            .IO_ERROR);
      }
      PostContactsTask postContactsTask =
          new PostContactsTask(requestExecutor, contactsUrl, body);
      // The executor is chosen again on every call from the current flag and stored in the shared
      // field, which the next post or get overwrites.
      executor = isBackgroundExecuted ? ixrorexExecutors.getBackgroundExecutor() :
          ixrorexExecutors.getCancelableBackgroundExecutor();

      if ( networkConnectivity.isNetworkAvailable() ) {
        executor.executeSynchronously(postContactsCallback, postContactsTask, 0);
      } else {
        LOGGER.w("No Network Connectivity!");
        // Offline, the error goes straight to the listener on the calling thread through the
        // callback.
        postContactsCallback.onError(new ExecutionException(AppError.NO_INTERNET));
      }
    }
  }

  /**
   * Unlike post, this method sends no cancel signal and throws nothing itself, and every outcome
   * reaches the listener through the callback.
   */
  public void get(GetContactsListener getContactsListener) {
    GetContactsCallback getContactsCallback = new GetContactsCallback(sessionExpirationHandler);
    getContactsCallback.setGetContactsListener(getContactsListener);
    getContactsCallback.toggleShowLoginOnSessionExpiration(showLoginOnSessionExpiration);

    GetContactsTask getContactsTask =
        new GetContactsTask(requestExecutor, contactsUrl);
    executor = isBackgroundExecuted ? ixrorexExecutors.getBackgroundExecutor() :
        ixrorexExecutors.getCancelableBackgroundExecutor();

    if ( networkConnectivity.isNetworkAvailable() ) {
      executor.executeSynchronously(getContactsCallback, getContactsTask, 0);
    } else {
      LOGGER.w("No Network Connectivity!");
      getContactsCallback.onError(new ExecutionException(AppError.NO_INTERNET));
    }
  }
}
