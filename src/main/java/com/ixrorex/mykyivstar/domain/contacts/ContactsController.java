/*
 * Runs contact import and export against the contacts endpoint, from a user action or as an
 * automatic run. Public entry points check contact permissions, show progress, and pass a result
 * receiver to ContactsImport or ContactsExport. That receiver reports success, cancel or failure
 * back to the handle methods here. All runs share the isStarted guard, the showMessage flag and
 * the busy retry counter, so only one import or export is in flight at a time. An automatic run
 * exports first and starts the import only when the export finishes or is cancelled.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ContactsResponseData;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uses two contexts: appContext for permission checks, strings and starting work, and the holder's
 * activity context for dialogs and permission prompts.
 */
public class ContactsController extends ActivityContextHolder {

    /**
     * At most this many back-to-back retries follow an automatic run that fails with HTTP 503,
     * each after DELAY_MILLISECONDS.
     */
    private static final int RETRY_COUNT_BUSY = 3;
    private static final long DELAY_MILLISECONDS = 10000;
    /**
     * The two request codes go to requestPermissions and come back with its result, so the import
     * prompt and the export prompt can be told apart.
     */
    public static final int IMPORT_CONTACTS_REQUEST_CODE = 1;
    public static final int EXPORT_CONTACTS_REQUEST_CODE = 2;
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ContactsController.class);

    private final IxrorexPersistence ixrorexPersistence;
    private final FragmentController fragmentController;
    private ErrorController errorController;
    private DialogController dialogController;
    private Context appContext;
    /**
     * True from the moment an import or export starts until onResultReceived; while it is set, any
     * new doImportContacts or doExportContacts call returns without doing anything.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);
    /**
     * Set only by the manual entry points, and cleared by the first result handler that shows a
     * dialog, so automatic runs stay silent.
     */
    private AtomicBoolean showMessage = new AtomicBoolean(false);
    /**
     * Counts consecutive 503 failures of automatic runs; import and export share it, and any other
     * result resets it to 0.
     */
    private int retryCountBusy;

    String urlContacts = "https://carrier.example/ecare/contacts";

    public ContactsController(Context appContext, ErrorController errorController, @NonNull IxrorexPersistence ixrorexPersistence, @NonNull DialogController dialogController,
                              @NonNull FragmentController fragmentController) {
        this.appContext = appContext;
        this.errorController = errorController;
        this.dialogController = dialogController;
        this.ixrorexPersistence = ixrorexPersistence;
        this.fragmentController = fragmentController;
    }

    /**
     * Import writes to the address book, so it needs both READ and WRITE permission; without them
     * it only prompts, and the user must call again once access is granted.
     */
    public void importContacts(final int retryCount) {
        LOGGER.d("importContacts()");
        boolean hasPermissions = hasReadWriteContactsPermissions();
        if (!hasPermissions) {
            requestReadWriteContactsPermissions(context);
        } else {
            showMessage.set(true);
            dialogController.showEmptyProgress(context);
            doImportContacts(retryCount, false);
        }
    }

    /**
     * Export only reads the address book, so READ_CONTACTS alone is checked; without it the method
     * only prompts.
     */
    public void exportContacts(final int retryCount) {
        LOGGER.d("exportContacts()");
        boolean hasPermissions = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermissions) {
            requestReadContactsPermissions(context);
        } else {
            showMessage.set(true);
            dialogController.showEmptyProgress(context);
            doExportContacts(retryCount, false, null);
        }
    }

    /**
     * Needs both permissions, but never prompts and shows no progress or result dialog. The import
     * runs from the listener, so it starts only after the export succeeds or is cancelled, not
     * after it fails.
     */
    public void automaticExportAndImport(final int retryCount) {
        LOGGER.d("automaticExportAndImport()");
        if (hasReadWriteContactsPermissions()) {
            doExportContacts(retryCount, true, new ExportListener() {
                @Override
                public void onFinish() {
                    doImportContacts(retryCount, true);
                }
            });
        }
    }

    /**
     * isAutomatic is fixed into the receiver so its result picks the automatic handling, including
     * busy retries.
     */
    private void doImportContacts(final int retryCount, final boolean isAutomatic) {
        LOGGER.d("doImportContacts(isStarted=%s)", isStarted.get());
        // Uses a separate get and set, not compareAndSet, so the guard assumes calls arrive on one
        // thread, such as the main thread.
        if (!isStarted.get()) {
            isStarted.set(true);
            // A Handler made with no arguments binds to the calling thread's looper, so the
            // callbacks below run on that thread.
            ContactsImport.ContactsImportResultReceiver resultReceiver = new ContactsImport.ContactsImportResultReceiver(new Handler()) {
                @Override
                public void onImportSuccessful(int nrOfImportedContacts) {
                    LOGGER.d("onImportSuccessful");
                    ContactsController.this.handleImportSuccess(isAutomatic, nrOfImportedContacts);
                }

                @Override
                public void onImportFailed(IxrorexException error) {
                    LOGGER.e("onImportFailed", error);
                    ContactsController.this.handleImportFailed(error, retryCount, isAutomatic,
                            appContext.getString(R.string.import_contacts_failed_title),
                            appContext.getString(R.string.import_contacts_failed_message));
                }
            };
            ContactsImport.importContacts(appContext, urlContacts, retryCount, isAutomatic, resultReceiver);
        }
    }

    /**
     * exportListener may be null for a manual export; the automatic flow passes its listener along
     * through retries, so a retried export still chains into the import.
     */
    private void doExportContacts(final int retryCount, final boolean isAutomatic, final ExportListener exportListener) {
        LOGGER.d("doExportContacts(isStarted=%s)", isStarted.get());
        if (!isStarted.get()) {
            isStarted.set(true);
            ContactsExport.ContactsExportResultReceiver resultReceiver = new ContactsExport.ContactsExportResultReceiver(new Handler()) {
                @Override
                public void onExportSuccessful(ContactsResponseData contactsResponse) {
                    LOGGER.d("onExportSuccessful");
                    ContactsController.this.handleExportSuccess(isAutomatic, contactsResponse, exportListener);
                }

                @Override
                public void onExportCancelled() {
                    LOGGER.d("onExportCancelled");
                    ContactsController.this.handleExportCancelled(isAutomatic, exportListener);
                }

                @Override
                public void onExportFailed(IxrorexException error) {
                    LOGGER.e("onExportFailed", error);
                    AppError appError = error.getAppError();
                    // A 400 response picks the validation message; any other error picks the
                    // general export failure text.
                    int stringId = (AppError.HTTP_BAD_REQUEST.equals(appError)) ? R.string.export_contacts_failed_validation : R.string.export_contacts_failed_message;
                    ContactsController.this.handleExportFailed(error, retryCount, isAutomatic,
                            appContext.getString(R.string.export_contacts_failed_title),
                            appContext.getString(stringId), exportListener);
                }
            };
            ContactsExport.exportContacts(appContext, urlContacts, retryCount, isAutomatic, resultReceiver);
        }
    }

    /**
     * Starts the background service in AutomaticImportExportService; the saved enabled flag is not
     * changed here.
     */
    public void startAutomaticImportExport() {
        LOGGER.d("startAutomaticImportExport()");
        AutomaticImportExportService.startAutomaticImportExport(appContext);
    }

    public void stopAutomaticImportExport() {
        LOGGER.d("stopAutomaticImportExport()");
        AutomaticImportExportService.stopAutomaticImportExport(appContext);
    }

    public boolean isAutomaticImportExportEnabled() {
        return ixrorexPersistence.isAutomaticImportExportEnabled();
    }

    /**
     * Saves the flag first and then starts or stops the service to match it.
     */
    public void setAutomaticImportExportEnabled(boolean enabled) {
        ixrorexPersistence.putAutomaticImportExportEnabled(enabled);
        handleAutomaticImportExport(enabled);
    }

    public void putLastContactsImportExportTime(long lastContactsImportExportTime) {
        ixrorexPersistence.putLastContactsImportExportTime(lastContactsImportExportTime);
    }

    public long getLastContactsImportExportTime() {
        return ixrorexPersistence.getLastContactsImportExportTime();
    }

    /**
     * Below Android M, permissions are granted at install, so this is always true there; from M
     * on, both must be granted at runtime.
     */
    public boolean hasReadWriteContactsPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes an AppCompatActivity because a runtime permission dialog needs an activity, not the
     * application context.
     */
    private void requestReadWriteContactsPermissions(AppCompatActivity context) {
        String[] reqPerm = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        };
        ActivityCompat.requestPermissions(context, reqPerm, IMPORT_CONTACTS_REQUEST_CODE);
    }

    private void requestReadContactsPermissions(AppCompatActivity context) {
        String[] reqPerms = {
                Manifest.permission.READ_CONTACTS
        };
        ActivityCompat.requestPermissions(context, reqPerms, EXPORT_CONTACTS_REQUEST_CODE);
    }

    private void handleAutomaticImportExport(boolean enabled) {
        if (enabled) {
            startAutomaticImportExport();
        } else {
            stopAutomaticImportExport();
        }
    }

    /**
     * Clears the progress dialog and the isStarted guard first, so the delayed retry can pass the
     * guard later.
     */
    private void handleImportFailed(IxrorexException error, int retryCount, final boolean isAutomatic, String title, String text) {
        onResultReceived();
        if (isAutomatic) {
            // Only HTTP 503 counts as busy and may be retried. Any other error ends the streak, so
            // the next 503 gets three fresh retries.
            if (error.getCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                handleServerBusyImportError(retryCount);
            } else {
                retryCountBusy = 0;
            }
        }
        // A no-internet error shows the shared no-connection text instead of the import failure
        // message.
        if (showMessage.get()) {
            showMessage.set(false);
            errorController.showErrorDialog(title, error.getAppError().equals(AppError.NO_INTERNET)?context.getString(R.string.no_internet_connection):text);
        }
    }

    /**
     * Same steps as import failure; the listener goes only to the busy retry, so a failed export
     * that is not retried never starts the import.
     */
    private void handleExportFailed(IxrorexException error, int retryCount, final boolean isAutomatic, String title, String text,
                                    ExportListener exportListener) {
        onResultReceived();
        if (isAutomatic) {
            if (error.getCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                handleServerBusyExportError(retryCount, exportListener);
            } else {
                retryCountBusy = 0;
            }
        }
        if (showMessage.get()) {
            showMessage.set(false);
            errorController.showErrorDialog(title, error.getAppError().equals(AppError.NO_INTERNET)?context.getString(R.string.no_internet_connection):text);

        }
    }

    /**
     * Example: the first 503 makes the counter 1, which is at most 3, so the export is tried again
     * in 10 seconds. After three retried 503s, the fourth makes it 4, so the counter resets and
     * the run stops.
     */
    private void handleServerBusyExportError(final int retryCount, ExportListener exportListener) {
        retryCountBusy++;
        if (retryCountBusy <= RETRY_COUNT_BUSY) {
            exportContactsDelayed(retryCount, DELAY_MILLISECONDS, exportListener);
        } else {
            retryCountBusy = 0;
        }
    }

    private void handleServerBusyImportError(final int retryCount) {
        retryCountBusy++;
        if (retryCountBusy <= RETRY_COUNT_BUSY) {
            importContactsDelayed(retryCount, DELAY_MILLISECONDS);
        } else {
            retryCountBusy = 0;
        }
    }

    /**
     * On a manual import, a count above 0 gives the success text and 0 gives the nothing-imported
     * text.
     */
    private void handleImportSuccess(boolean isAutomatic, int nrOfImportedContacts) {
        onResultReceived();
        if (isAutomatic) {
            retryCountBusy = 0;
        }
        if (showMessage.get()) {
            showMessage.set(false);
            String message = (nrOfImportedContacts > 0) ? appContext.getString(
                    R.string.import_contacts_success_message) : appContext.getString(R.string.import_contacts_success_zero);
            dialogController.showDialog(context,
                    appContext.getString(R.string.import_contacts), message);
        }
    }

    /**
     * onResultReceived runs before the listener because the listener calls doImportContacts. If
     * isStarted were still true, that import would be dropped.
     */
    private void handleExportSuccess(boolean isAutomatic, ContactsResponseData contactsResponse, ExportListener exportListener) {
        onResultReceived();
        if (exportListener != null) {
            exportListener.onFinish();
        }
        if (isAutomatic) {
            retryCountBusy = 0;
        }
        if (showMessage.get()) {
            showMessage.set(false);
            int nrOfExportedContacts = 0;
            // The server's message holds the exported count as text. For example, "7" gives 7,
            // while an empty or non-numeric message leaves 0.
            if (!TextUtils.isEmpty(contactsResponse.getMessage()) && TextUtils.isDigitsOnly(contactsResponse.getMessage())) {
                nrOfExportedContacts = Integer.parseInt(contactsResponse.getMessage());
            }
            int status=contactsResponse.getStatusCode();
            // A count of exactly 1 uses the singular string; every other count, including 0, fills
            // the plural format.
            String message = (nrOfExportedContacts == 1) ? appContext.getString(
                    R.string.export_contacts_success_one) : appContext.getString(
                    R.string.export_contacts_success_other, nrOfExportedContacts);
            // HTTP 206 means only part of the list was accepted, so a partial-success note is
            // added to the message.
            if (status == HttpURLConnection.HTTP_PARTIAL){
                message=message+" "+appContext.getString(
                        R.string.export_contacts_partial_success);
            }
            // When the dialog's OK button is pressed, the current page is refreshed so it shows
            // the exported contacts.
            dialogController.showDialog(context, context.getString(R.string.ok),appContext.getString(R.string.export_contacts),message,new Runnable() {
                @Override
                public void run() {
                    refreshPage();
                }
            },false);
        }
    }

    /**
     * Does nothing if no page is currently shown.
     */
    private void refreshPage() {
        BaseFragment baseFragment = fragmentController.getCurrentPage(context);
        if (baseFragment != null) {
            baseFragment.onRefresh(false);
        }
    }

    /**
     * A cancelled export still calls the listener, so an automatic run goes on to the import.
     */
    private void handleExportCancelled(boolean isAutomatic, ExportListener exportListener) {
        onResultReceived();
        if (exportListener != null) {
            exportListener.onFinish();
        }
        if (isAutomatic) {
            retryCountBusy = 0;
        }
        if (showMessage.get()) {
            showMessage.set(false);
            String message = appContext.getString(R.string.export_contacts_success_zero);
            dialogController.showDialog(context,
                    appContext.getString(R.string.export_contacts), message);
        }
    }

    /**
     * Each retry posts to a new Handler on the calling thread; it always runs as automatic and
     * keeps the listener so the import still follows.
     */
    private void exportContactsDelayed(final int retryCount, final long delayMillis, final ExportListener exportListener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ContactsController.this.doExportContacts(retryCount, true, exportListener);
            }
        }, delayMillis);
    }

    /**
     * Retries go through doImportContacts, not importContacts, so no permission check or progress
     * dialog is repeated.
     */
    private void importContactsDelayed(final int retryCount, final long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ContactsController.this.doImportContacts(retryCount, true);
            }
        }, delayMillis);
    }

    private void onContactsFinished() {
        dialogController.dismiss();
    }

    /**
     * Every result handler calls this first, so the progress dialog closes and a new run can start
     * whatever the result.
     */
    private void onResultReceived() {
        onContactsFinished();
        isStarted.set(false);
    }

    /**
     * Called only when an export succeeds or is cancelled, never when it fails.
     */
    private interface ExportListener {
        void onFinish();
    }
}
