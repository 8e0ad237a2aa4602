/*
 * Downloads contacts from the remote endpoint in a background service and adds to the device only
 * the MSISDNs it does not already have. importContacts puts the receiver, retry count, automatic
 * flag and URL into the start intent. onHandleIntent configures RemoteContacts on the
 * IntentService worker thread and requests the list. The GetContactsListener callbacks either
 * merge the result with the local contacts through ContactsImportRules and report the count, or
 * wrap the error; both answers go back through ContactsImportResultReceiver.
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
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

import java.util.List;

public class ContactsImport extends IntentService implements GetContactsListener {

    public static final String KEY_ERROR = "ERROR";
    public static final String NUMBER_OF_IMPORTED_CONTACTS = "NUMBER_OF_IMPORTED_CONTACTS";
    /**
     * Used only with ContactsImportResultReceiver: success is 0 and error is 1, unlike the export
     * service, where 1 means cancel and 2 means error.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR = 1;
    private static final String RETRY_COUNT = "RETRY_COUNT";
    private static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    private static final String IS_AUTOMATIC_IMPORT = "IS_AUTOMATIC_IMPORT";
    public static final String CONTACTS_URL = "CONTACTS_URL";

    private DeviceContacts deviceContacts;
    private ResultReceiver resultReceiver;
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(
            ContactsController.class);

    public ContactsImport() {
        super(ContactsImport.class.getSimpleName());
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
        resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER);
        int retryCount = intent.getIntExtra(RETRY_COUNT, 0);
        boolean automaticImport = intent.getBooleanExtra(IS_AUTOMATIC_IMPORT, false);
        String urlContacts=intent.getStringExtra(CONTACTS_URL);
        RemoteContacts remoteContacts = new RemoteContacts(getApplicationContext(),urlContacts);
        remoteContacts.setRetryCount(retryCount);
        remoteContacts.setExecuteInBackground(automaticImport);
        // As in export, an automatic import runs in the background and does not show login on
        // session expiration.
        remoteContacts.setShowLoginOnSessionExpiration(!automaticImport);
        remoteContacts.get(this);
    }

    public static void importContacts(Context context, String urlContacts, int retryCount,
            boolean automaticImport,
            ContactsImportResultReceiver resultReceiver) {
        Intent intent = new Intent(context, ContactsImport.class);
        intent.putExtra(RESULT_RECEIVER, resultReceiver);
        intent.putExtra(RETRY_COUNT, retryCount);
        intent.putExtra(IS_AUTOMATIC_IMPORT, automaticImport);
        intent.putExtra(CONTACTS_URL, urlContacts);
        context.startService(intent);
    }

    @Override
    public void onGetContactsResult(List<Contact> remoteContactsList) {
        LOGGER.d("onGetContactsResult");
        // The local contacts are read inside the callback, once the remote list has arrived, and
        // are compared against it as they stand at that moment.
        List<Contact> localContactsList = deviceContacts.getAllContacts(this);
        ContactsImportRules importRules = new ContactsImportRules(remoteContactsList,
                localContactsList);
        List<Contact> contactsToImport = importRules.applyRules();
        // DeviceContacts receives the current local list along with the new entries to write.
        deviceContacts.importContacts(this, localContactsList, contactsToImport);
        Bundle succesBundle = new Bundle();
        // The reported number counts Contact entries, not MSISDNs: one remote contact with three
        // new numbers counts as 1, and 0 means nothing was new.
        succesBundle.putInt(NUMBER_OF_IMPORTED_CONTACTS, contactsToImport.size());
        resultReceiver.send(RESULT_SUCCESS, succesBundle);
    }

    @Override
    public void onGetContactsError(ExecutionException e) {
        LOGGER.e("onGetContactsError", e);
        Bundle errorBundle = new Bundle();
        // The AppError is kept so the controller can detect 503 and NO_INTERNET.
        errorBundle.putSerializable(KEY_ERROR, new IxrorexException("Could not import contacts.",
                e, e.getAppError()));
        resultReceiver.send(RESULT_ERROR, errorBundle);
    }

    public static abstract class ContactsImportResultReceiver extends ResultReceiver {
        public ContactsImportResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case RESULT_ERROR:
                    IxrorexException error = (IxrorexException) resultData.getSerializable(KEY_ERROR);
                    onImportFailed(error);
                    break;
                case RESULT_SUCCESS:
                    int numberOfImportedContacts = resultData.getInt(NUMBER_OF_IMPORTED_CONTACTS);
                    onImportSuccessful(numberOfImportedContacts);
                    break;
                default:
                    break;
            }
        }

        public abstract void onImportFailed(IxrorexException error);

        public abstract void onImportSuccessful(int nrOfImportedContacts);
    }
}
