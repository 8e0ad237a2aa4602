/*
 * Decides which manifest entries need downloading and carries out the downloads.
 * getChangedManifestEntries compares a new manifest with the stored entries.
 * downloadAndSaveManifestEntries runs one download task per chosen entry as a batch whose result
 * reaches DownloadManifestEntriesCallback. copyUnchangedEntriesToTempFolder, called during the
 * merge, fills the temporary directory with current files that were not downloaded. Entries are
 * matched by ManifestEntry equality and compared by checksum; equal or both-null checksums count
 * as unchanged.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestPersistence;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestResourcePersistence;

import java.util.ArrayList;
import java.util.List;

public class ManifestEntryController {

    private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    private final ManifestPersistence manifestPersistence;

    private final ManifestResourcePersistence manifestResourcePersistence;

    private final DownloadManifestEntriesCallback downloadManifestEntriesCallback;

    private final DownloadManifestEntryTaskFactory downloadManifestEntryTaskFactory;

    private final Executor ioToComputationExecutor;

    private final NetworkConnectivity networkConnectivity;

    /**
     * Package-private; code outside this package creates instances through
     * newManifestEntryController.
     */
    ManifestEntryController(@NonNull ManifestPersistence manifestPersistence,
                            @NonNull ManifestResourcePersistence manifestResourcePersistence,
                            @NonNull DownloadManifestEntriesCallback downloadManifestEntriesCallback,
                            @NonNull DownloadManifestEntryTaskFactory downloadManifestEntryTaskFactory,
                            @NonNull Executor ioToComputationExecutor,
                            @NonNull NetworkConnectivity networkConnectivity) {
        this.manifestPersistence = manifestPersistence;
        this.manifestResourcePersistence = manifestResourcePersistence;
        this.downloadManifestEntriesCallback = downloadManifestEntriesCallback;
        this.downloadManifestEntryTaskFactory = downloadManifestEntryTaskFactory;
        this.ioToComputationExecutor = ioToComputationExecutor;
        this.networkConnectivity = networkConnectivity;
    }

    public static ManifestEntryController newManifestEntryController(@NonNull ManifestPersistence manifestPersistence,
                                                                     @NonNull ManifestResourcePersistence manifestResourcePersistence,
                                                                     @NonNull DownloadManifestEntriesCallback downloadManifestEntriesCallback,
                                                                     @NonNull DownloadManifestEntryTaskFactory downloadManifestEntryTaskFactory,
                                                                     @NonNull Executor ioToComputationExecutor,
                                                                     @NonNull NetworkConnectivity networkConnectivity) {
        return new ManifestEntryController(manifestPersistence,
                manifestResourcePersistence, downloadManifestEntriesCallback,
                downloadManifestEntryTaskFactory, ioToComputationExecutor, networkConnectivity);
    }

    /**
     * With no stored entries, the whole new list is returned as-is, so every entry gets
     * downloaded. Otherwise an entry is chosen if no equal stored entry exists, or if the stored
     * one's checksum differs. Example: stored a(c1), b(c2) and new a(c1), b(c3), d gives b and d.
     * Stored entries missing from the new list are never returned.
     */
    public List<ManifestEntry> getChangedManifestEntries(ArrayList<ManifestEntry> newManifestEntries) {
        final List<ManifestEntry> existentManifestEntries = manifestPersistence.getManifestEntries();
        if (!existentManifestEntries.isEmpty()) {
            List<ManifestEntry> manifestEntriesToDownload = new ArrayList<>();
            for (ManifestEntry manifestEntry : newManifestEntries) {
                if (!existentManifestEntries.contains(manifestEntry)) {
                    // append entry
                    manifestEntriesToDownload.add(manifestEntry);
                } else {
                    // compare checksum
                    ManifestEntry existentEntry = existentManifestEntries.get(existentManifestEntries.indexOf(manifestEntry));
                    // indexOf finds the first equal stored entry, so when duplicates exist, only
                    // the first one's checksum is compared.
                    if (!TextUtils.equals(existentEntry.getChecksum(), manifestEntry.getChecksum())) {
                        // append entry
                        manifestEntriesToDownload.add(manifestEntry);
                    }
                }
            }
            return manifestEntriesToDownload;
        }
        return newManifestEntries;
    }

    /**
     * For each stored entry that also appears in the staged list with the same checksum, the file
     * is copied from the main directory into the temporary one. Changed entries were already
     * downloaded there, and stored entries absent from the new manifest are left out, so they
     * vanish after the merge. Example: stored a(c1), b(c2), e(c5) with staged a(c1), b(c3), d
     * copies only a. Copying stops at the first TemplatesEngineException, which propagates to the
     * caller.
     */
    public void copyUnchangedEntriesToTempFolder() throws TemplatesEngineException {
        List<ManifestEntry> manifestEntries = manifestPersistence.getManifestEntries();
        List<ManifestEntry> temporaryManifestEntries = manifestPersistence.getTemporaryManifestEntries();

        LOGGER.v("copyUnchangedEntriesToTempFolder(manifestEntries=%s, temporaryManifestEntries=%s)",
                manifestEntries, temporaryManifestEntries);

        for (ManifestEntry manifestEntry : manifestEntries) {
            if (temporaryManifestEntries.contains(manifestEntry)) {
                ManifestEntry tempEntry = temporaryManifestEntries.get(temporaryManifestEntries.indexOf(manifestEntry));

                if (TextUtils.equals(tempEntry.getChecksum(), manifestEntry.getChecksum())) {
                    manifestResourcePersistence.copyFileFromMainDirectoryIntoTemporaryDirectory(manifestEntry.getName(), manifestEntry.getFolder());
                }
            }
        }
    }

    public void downloadAndSaveManifestEntries(List<ManifestEntry> entriesToDownload) {
        LOGGER.v("downloadAndSaveManifestEntries(entriesToDownload=%s)",
                entriesToDownload);
        // The task list is built only when online. Offline, the callback's onError receives
        // NO_INTERNET on the calling thread, which also clears the temporary directory and the
        // staged list.
        if (networkConnectivity.isNetworkAvailable()) {
            ioToComputationExecutor.executeBatch(downloadManifestEntriesCallback,
                    0L,
                    downloadManifestEntryTaskFactory.createList(entriesToDownload));
        } else {
            LOGGER.w("No Internet. cannot perform manifest request.");
            downloadManifestEntriesCallback.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }
}
