/*
 * Reads every contact on the device and posts them to the remote contacts endpoint from a
 * background service, reporting back through a ResultReceiver. exportContacts packs the receiver,
 * retry count, automatic flag and URL into the start intent. onHandleIntent unpacks them on the
 * IntentService worker thread, configures RemoteContacts and posts the list. RemoteContacts
 * answers through the PostContactsListener callbacks, which turn success, cancellation and failure
 * into result codes; ContactsExportResultReceiver maps those codes back to its three abstract
 * methods.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ContactsResponseData;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

import java.util.List;

public class ContactsExport extends IntentService implements PostContactsListener {

    public static final String KEY_ERROR = "ERROR";
    /**
     * These codes are private to this class and match only the switch in
     * ContactsExportResultReceiver; ContactsImport uses its own numbering.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_ERROR = 2;
    private static final String RETRY_COUNT = "RETRY_COUNT";
    private static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    private static final String IS_AUTOMATIC_EXPORT = "IS_AUTOMATIC_EXPORT";
    public static final String CONTACTS_RESPONSE = "CONTACTS_RESPONSE";
    public static final String CONTACTS_URL = "CONTACTS_URL";

    private DeviceContacts deviceContacts;
    private ResultReceiver resultReceiver;
    /**
     * Tagged with ContactsController rather than this class.
     */
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(
            ContactsController.class);

    public ContactsExport() {
        super(ContactsExport.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.d("onCreate");
        deviceContacts = new DeviceContacts();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOGGER.d("onHandleIntent");
        // Kept in a field because the listener callbacks, not this method, send the result; they
        // read the receiver stored for the intent being handled.
        resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER);
        int retryCount = intent.getIntExtra(RETRY_COUNT, 0);
        boolean automaticExport = intent.getBooleanExtra(IS_AUTOMATIC_EXPORT, false);
        String urlContacts=intent.getStringExtra(CONTACTS_URL);
        List<Contact> contactsList = deviceContacts.getAllContacts(this);
        RemoteContacts remoteContacts = new RemoteContacts(getApplicationContext(),urlContacts);
        remoteContacts.setRetryCount(retryCount);
        // An automatic export runs in the background and does not show login when the session
        // expires; a manual one may.
        remoteContacts.setExecuteInBackground(automaticExport);
        remoteContacts.setShowLoginOnSessionExpiration(!automaticExport);
        try {
            remoteContacts.post(contactsList, this);
        } catch (ExecutionException e) {
            LOGGER.e("Failed to post contacts", e);
            handleContactsError(e);
        }
    }

    /**
     * IntentService queues intents and handles them one at a time on its worker thread, so a
     * second call waits until the first has been handled.
     */
    public static void exportContacts(Context context, String urlContacts, int retryCount, boolean automaticExport,
            ContactsExportResultReceiver resultReceiver) {
        Intent intent = new Intent(context, ContactsExport.class);
        intent.putExtra(RESULT_RECEIVER, resultReceiver);
        intent.putExtra(RETRY_COUNT, retryCount);
        intent.putExtra(IS_AUTOMATIC_EXPORT, automaticExport);
        intent.putExtra(CONTACTS_URL, urlContacts);
        context.startService(intent);
    }

    @Override
    public void onPostContactsResult(ContactsResponseData contactsResponse) {
        LOGGER.d("onPostContactsResult");
        Bundle succesBundle = new Bundle();
        succesBundle.putParcelable(CONTACTS_RESPONSE, contactsResponse);
        resultReceiver.send(RESULT_SUCCESS, succesBundle);
    }

    @Override
    public void onPostContactsError(ExecutionException e) {
        LOGGER.e("onPostContactsError", e);
        handleContactsError(e);
    }

    @Override
    public void onPostContactsCanceled() {
        LOGGER.d("onPostContactsCanceled");
        resultReceiver.send(RESULT_CANCEL, null);
    }

    /**
     * Wraps the ExecutionException in a serializable IxrorexException that keeps its AppError,
     * which the controller uses to choose the message and the 503 retry.
     */
    private void handleContactsError(ExecutionException e) {
        Bundle errorBundle = new Bundle();
        errorBundle.putSerializable(KEY_ERROR, new IxrorexException("Could not export contacts.",
                e, e.getAppError()));
        resultReceiver.send(RESULT_ERROR, errorBundle);
    }

    public static abstract class ContactsExportResultReceiver extends ResultReceiver {
        public ContactsExportResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case RESULT_CANCEL:
                    onExportCancelled();
                    break;
                case RESULT_ERROR:
                    IxrorexException error = (IxrorexException) resultData.getSerializable(KEY_ERROR);
                    onExportFailed(error);
                    break;
                case RESULT_SUCCESS:
                    ContactsResponseData contactsResponse=resultData.getParcelable(CONTACTS_RESPONSE);
                    onExportSuccessful(contactsResponse);
                    break;
                default:
                    break;
            }
        }

        public abstract void onExportFailed(IxrorexException error);
        public abstract void onExportCancelled();
        public abstract void onExportSuccessful(ContactsResponseData contactsResponseData);
    }
}
