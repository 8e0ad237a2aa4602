/*
 * Runs the image upload flow for an activity: it checks the storage permission, opens the system
 * image picker, checks the picked content against server-supplied rules, reads it into memory and
 * passes it to an upload task on an IO-to-UI executor. selectImageIfPossible must be called first,
 * because it stores the ValidImageInfo that validateImage and uploadImage read. Upload results and
 * validation errors both end in notifyFinishHandling. Errors reach it only after the user
 * dismisses the error dialog.
 */
package com.ixrorex.mykyivstar.domain.upload;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.LocalFileInfo;
import com.ixrorex.mykyivstar.data.model.ValidImageInfo;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;

import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;

import org.apache.commons.io.IOUtils;

public class UploadController extends ActivityContextHolder {

    /**
     * Request code sent with the storage permission request, so its result can be told apart from
     * other permission results.
     */
    public static final int STORAGE_REQUEST_CODE = 104;
    /**
     * Request code for the picker started in selectImage, so the activity result can be matched to
     * it.
     */
    public static final int PICK_IMAGE_REQUEST = 1;

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(UploadController.class);

    /**
     * A single task is reused, and uploadImage overwrites its URL and file before each run.
     */
    private final UploadTask task;
    private final Executor ioToUiExecutor;
    private final IxrorexResponseHandler<Void> ixrorexResponseHandler;
    private final ErrorController errorController;

    private UploadListener uploadListener;
    /**
     * Holds the extension and size rules, file key and URL path. Set by selectImageIfPossible;
     * validateImage and uploadImage dereference it without a null check.
     */
    private ValidImageInfo validImageInfo;

    public static UploadController newUploadController(@NonNull IxrorexPersistence persistence,
                                                       @NonNull ErrorHandler sessionExpirationHandler,
                                                       @NonNull ErrorController errorController,
                                                       @NonNull IxrorexCookiesController cookiesController,
                                                       @NonNull IxrorexExecutors executors,
                                                       @NonNull DynatraceController dynatraceController) {

        Executor executor = executors.getIoToUiExecutor();
        OkHttpRequestExecutor httpExecutor = new IxrorexHttpRequestExecutor(cookiesController, persistence, dynatraceController);
        // With zero retries the upload is tried once, so onError reports the first failure.
        httpExecutor.setRetryCount(0);

        UploadTask uploadTask = new UploadTask(httpExecutor);

        return new UploadController(executor, uploadTask, sessionExpirationHandler, errorController);
    }

    public UploadController(@NonNull Executor executor,
                            @NonNull UploadTask uploadTask,
                            @NonNull ErrorHandler errorHandler,
                            ErrorController errorController) {
        this.ioToUiExecutor = executor;
        this.task = uploadTask;
        this.errorController = errorController;
        this.ixrorexResponseHandler = new IxrorexResponseHandler<Void>(errorHandler) {

            @Override public boolean interruptErrorChainOnSessionExpiration() {
                return true;
            }

            @Override public void onResult(Void result) {
                LOGGER.v("onResult()");
                notifyFinishHandling();
            }

            @Override public void onError(ExecutionException e) {
                LOGGER.w("onError(Upload image request failed.)", e);
                // A null message makes onImageError fall back to the generic text.
                String error = null;
                AppError appError = e.getAppError();

                // The server's own message is shown only for an internal HTTP error that has a
                // non-empty message. NO_INTERNET gets a localized string, and any other error
                // stays null.
                if (AppError.HTTP_INTERNAL_ERROR.equals(appError) && !TextUtils.isEmpty(e.getAppErrorMessage())) {
                    error = e.getAppErrorMessage();
                } else if (AppError.NO_INTERNET.equals(appError)) {
                    error = context.getString(R.string.no_internet_connection);
                }

                onImageError(error);
            }
        };
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void uploadImage(LocalFileInfo localFileInfo) {
        LOGGER.v("uploadImage()");
        // Appends the path from validImageInfo to a fixed host, so validImageInfo must already be
        // set.
        task.setUploadUrl("https://shop.example" + validImageInfo.getUrl());
        task.setLocalFileInfo(localFileInfo);
        ioToUiExecutor.execute(ixrorexResponseHandler, task);
    }

    public void onImageSelected(Uri uri) {
        // Any IOException during validation, including missing type or descriptor details, ends in
        // the generic error dialog.
        try {
            validateImage(uri);
        } catch (IOException e) {
            LOGGER.e("Unable to retrieve all necessary information from local file.");
            onImageError(null);
        }
    }

    public void onImageError(String message) {
        // A null or empty message is replaced by the generic error text followed by the "please
        // try again" text.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.generic_error_msg) + context.getString(R.string.please_try_again);
        }
        // The listener is told the flow is over only when the dialog's runnable runs.
        errorController.showErrorDialog(context.getString(R.string.error), message, new Runnable() {
            @Override public void run() {
                notifyFinishHandling();
            }
        });
    }

    private void notifyFinishHandling() {
        if (uploadListener != null) {
            uploadListener.onUploadHandled();
        }
    }

    private void validateImage(Uri uri) throws IOException {

        String type = context.getContentResolver().getType(uri);

        // With no MIME type the extension cannot be checked, so the extension rule's message is
        // shown.
        if (TextUtils.isEmpty(type)) {
            onImageError(validImageInfo.getExtension().getMessage());
            return;
        }

        MediaType mediaType = MediaType.parse(type);
        // The descriptor is closed in the outer finally on every path past this point.
        AssetFileDescriptor fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");

        try {
            if (mediaType == null || fileDescriptor == null) {
                throw new IOException("Unable to retrieve file details.");
            }

            // getLength returns -1 when the size is unknown, and the size check below rejects that
            // case.
            long length = fileDescriptor.getLength();

            // The rule is a pipe-separated list. split takes a regex, so the pipe is escaped. For
            // example, a rule "jpeg|png" with type "image/PNG" gives subtype "png", which matches
            // case-insensitively.
            String[] allowedExtensions = validImageInfo.getExtension().getRule().split("\\|");
            boolean validExtension = false;

            for (String ext : allowedExtensions) {
                if (ext.equalsIgnoreCase(mediaType.subtype())) {
                    validExtension = true;
                }
            }

            if (!validExtension) {
                onImageError(validImageInfo.getExtension().getMessage());
            } else {
                // The size rule is read as kilobytes and compared using integer division. For
                // example, 2,150,000 bytes / 1024 = 2099, which is more than a rule of 2048 and is
                // rejected.
                long allowedSize = Long.valueOf(validImageInfo.getSize().getRule());
                if (length == -1 || length / 1024 > allowedSize) {
                    onImageError(validImageInfo.getSize().getMessage());
                } else {
                    FileInputStream inputStream = fileDescriptor.createInputStream();
                    if (inputStream == null) {
                        throw new IOException("Empty file.");
                    }

                    byte[] bytes;
                    try {
                        // Reads the whole file into memory. The stream is closed even if the read
                        // fails.
                        bytes = IOUtils.toByteArray(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // Names the part "profile." plus the subtype, for example "profile.png", under
                    // the server's file key.
                    LocalFileInfo localFileInfo = new LocalFileInfo(validImageInfo.getFileKey(), "profile." + mediaType.subtype(), mediaType, bytes);
                    uploadImage(localFileInfo);
                }
            }
        } finally {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        }
    }

    public void selectImageIfPossible(ValidImageInfo validImageInfo) {
        // Stored before the null check, so a null argument also clears any earlier rules.
        this.validImageInfo = validImageInfo;
        if (validImageInfo == null) {
            onImageError(null);
        } else {
            // The picker is not opened in this branch. selectImage is public so it can be called
            // separately once permission is granted.
            if (!hasReadStoragePermissions()) {
                requestReadStoragePermissions();
            } else {
                selectImage();
            }
        }
    }

    public void selectImage() {
        String selectTitle = context.getString(R.string.select);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back through the activity's result callback with
        // PICK_IMAGE_REQUEST.
        context.startActivityForResult(Intent.createChooser(intent, selectTitle), PICK_IMAGE_REQUEST);
    }

    public boolean hasReadStoragePermissions() {
        // Below API 23, permissions are granted at install time, so the runtime check is skipped.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void requestReadStoragePermissions() {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }
}
