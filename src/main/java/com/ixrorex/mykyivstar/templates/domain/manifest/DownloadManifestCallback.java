/*
 * Handles the outcome of the manifest download. On success it works out which entries differ from
 * the stored manifest and saves the manifest's extended configuration. It then tells the
 * state-machine listener either that nothing changed, or which entries to fetch, after staging the
 * full new entry list as temporary entries for a later merge. On failure it forwards the error to
 * the listener.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;
import com.ixrorex.mykyivstar.templates.data.model.Manifest;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestPersistence;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMManifestListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadManifestCallback extends DefaultResponseHandler<Manifest> {

    /**
     * Compares the incoming entries with the stored manifest to pick the ones that need
     * downloading.
     */
    private final ManifestEntryController manifestEntryController;

    /**
     * Optional; when null, results and errors produce no notification.
     */
    private TemplatesFSMManifestListener manifestListener;

    private ManifestPersistence manifestPersistence;

    public DownloadManifestCallback(@NonNull ManifestEntryController manifestEntryController,
                                    @NonNull ManifestPersistence manifestPersistence) {
        this.manifestEntryController = manifestEntryController;
        this.manifestPersistence = manifestPersistence;
    }

    public void setManifestListener(TemplatesFSMManifestListener manifestListener) {
        this.manifestListener = manifestListener;
    }

    /**
     * Only reports the failure; nothing is persisted or cleaned up here.
     */
    @Override
    public void onError(ExecutionException exception) {
        LOGGER.w("onError()");

        if (manifestListener != null) {
            manifestListener.onDownloadManifestFailed(exception);
        }
    }

    @Override
    public void onResult(Manifest manifest) {
        LOGGER.v("onResult()");

        ArrayList<ManifestEntry> manifestEntries = manifest.getManifestEntries();
        List<ManifestEntry> entriesToDownload = manifestEntryController.getChangedManifestEntries(manifestEntries);

        // Saved before the listener check, so it is stored whether or not any entry changed or a
        // listener is set.
        manifestPersistence.putManifestExtendedConfiguration(manifest.getExtendedConfiguration());

        if (manifestListener != null) {
            if (entriesToDownload.isEmpty()) {
                manifestListener.onNoUpdatesAvailable();
            } else {
                // The whole new list is staged, not just the changed entries, so the merge can
                // tell which existing files are still current and copy them over.
                manifestPersistence.putTemporaryManifestEntries(manifestEntries);
                manifestListener.onManifestEntriesChanged(entriesToDownload);
            }
        }
    }
}
