/*
 * Receives the result of the batch download of manifest entries. Success is reported straight to
 * the state-machine listener. Failure first discards the partly filled temporary resource
 * directory and the staged temporary entry list, so a later attempt starts from empty, and then
 * reports the error.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestPersistence;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestResourcePersistence;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMManifestListener;

import java.util.ArrayList;

public class DownloadManifestEntriesCallback extends DefaultResponseHandler<Void> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(DownloadManifestEntriesCallback.class);

    private final ManifestResourcePersistence manifestResourcePersistence;

    private final ManifestPersistence manifestPersistence;

    /**
     * Optional; if unset, outcomes are only logged.
     */
    private TemplatesFSMManifestListener manifestListener;

    public DownloadManifestEntriesCallback(@NonNull ManifestResourcePersistence manifestResourcePersistence,
                                           ManifestPersistence manifestPersistence) {
        this.manifestResourcePersistence = manifestResourcePersistence;
        this.manifestPersistence = manifestPersistence;
    }

    public void setManifestListener(TemplatesFSMManifestListener manifestListener) {
        this.manifestListener = manifestListener;
    }

    @Override
    public void onError(ExecutionException exception) {
        LOGGER.w("onError()");

        // Deleting the directory and clearing the staged list share one try, so if the delete
        // throws, the staged list is left as it was. Either way the listener is still notified
        // below.
        try {
            manifestResourcePersistence.deleteTemporaryDirectory();
            manifestPersistence.putTemporaryManifestEntries(new ArrayList<>());
        } catch (TemplatesEngineException e) {
            LOGGER.e("Unable to clean incomplete directory", e);
        }

        if (manifestListener != null) {
            manifestListener.onManifestEntriesDownloadFailed(exception);
        }

    }

    /**
     * Nothing is moved here; the downloaded files stay in the temporary directory.
     */
    @Override
    public void onResult(Void result) {
        LOGGER.v("onResult()");

        if (manifestListener != null) {
            manifestListener.onManifestEntriesDownloadSuccess();
        }
    }

}
