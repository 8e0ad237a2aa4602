/*
 * Drives the manifest lifecycle for the templates engine. downloadManifest and downloadResources
 * start asynchronous work whose outcome reaches the state-machine listener through the download
 * callbacks. copyDefaultResources seeds the main directory from the bundled default manifest.
 * mergeResources promotes the temporary directory and staged temporary entries into the main ones,
 * relying on a prior entry download having filled them. The stored and staged entry lists and both
 * resource directories are state shared with ManifestEntryController and the callbacks.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.Manifest;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestPersistence;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestResourcePersistence;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMManifestListener;

import java.util.ArrayList;
import java.util.List;

public class ManifestController {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ManifestController.class);

    private final ManifestPersistence manifestPersistence;

    private final ManifestResourcePersistence manifestResourcePersistence;

    private final DownloadManifestCallback downloadManifestCallback;

    private final DownloadManifestTask downloadManifestTask;

    private final ManifestEntryController manifestEntriesController;

    private final NetworkConnectivity networkConnectivity;

    private final Executor ioToComputationExecutor;

    /**
     * Used only by copyDefaultResources and mergeResources; download outcomes reach the listener
     * through the callbacks, which hold their own listener reference.
     */
    private TemplatesFSMManifestListener manifestListener;

    public ManifestController(@NonNull ManifestPersistence manifestPersistence,
                              @NonNull ManifestResourcePersistence manifestResourcePersistence,
                              @NonNull DownloadManifestCallback downloadManifestCallback,
                              @NonNull DownloadManifestTask downloadManifestTask,
                              @NonNull ManifestEntryController manifestEntriesController,
                              @NonNull Executor ioToComputationExecutor,
                              @NonNull NetworkConnectivity networkConnectivity) {
        this.manifestPersistence = manifestPersistence;
        this.manifestResourcePersistence = manifestResourcePersistence;
        this.downloadManifestCallback = downloadManifestCallback;
        this.downloadManifestTask = downloadManifestTask;
        this.manifestEntriesController = manifestEntriesController;
        this.networkConnectivity = networkConnectivity;
        this.ioToComputationExecutor = ioToComputationExecutor;


    }

    public void setManifestListener(TemplatesFSMManifestListener manifestListener) {
        this.manifestListener = manifestListener;
    }

    public boolean isMainResourcesDirEmpty() {
        return manifestResourcePersistence.isMainDirectoryEmpty();
    }

    public void downloadResources(List<ManifestEntry> manifestEntriesToDownload) {
        manifestEntriesController.downloadAndSaveManifestEntries(manifestEntriesToDownload);
    }

    /**
     * Without a network, the callback's onError is called directly on the calling thread with
     * NO_INTERNET, so the listener sees the same failure path as a failed request.
     */
    public void downloadManifest() {
        LOGGER.v("downoadManifest()");
        if (networkConnectivity.isNetworkAvailable()) {
            ioToComputationExecutor.execute(downloadManifestCallback, downloadManifestTask);
        } else {
            LOGGER.w("No Internet. cannot perform manifest request.");
            downloadManifestCallback.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }

    /**
     * Reads the bundled manifest JSON, copies each listed file from assets into the main
     * directory, then stores its entries and extended configuration as current. On read, copy or
     * JSON errors, the main directory is deleted so no partial set remains. The finally block
     * calls the listener without a null check, so setManifestListener must be called first; it
     * runs on success and failure alike.
     */
    public void copyDefaultResources() {
        LOGGER.v("copyDefaultResources()");
        try {
            String defaultManifestAsString = manifestResourcePersistence.getDefaultManifestAsString();

            Manifest defaultManifest = new Gson().fromJson(defaultManifestAsString, Manifest.class);
            // A manifest with no entry list copies nothing, but still stores that null list and
            // its configuration.
            if (defaultManifest.getManifestEntries() != null) {
                for (ManifestEntry manifestEntry : defaultManifest.getManifestEntries()) {
                    manifestResourcePersistence.copyFileFromAssetIntoMainDirectory(manifestEntry.getName(), manifestEntry.getFolder());
                }
            }

            manifestPersistence.putManifestEntries(defaultManifest.getManifestEntries());
            manifestPersistence.putManifestExtendedConfiguration(defaultManifest.getExtendedConfiguration());

        } catch (TemplatesEngineException | JsonSyntaxException exception) {

            LOGGER.e("Failed to copy default resources into main directory.", exception);

            try {
                manifestResourcePersistence.deleteMainDirectory();
            } catch (TemplatesEngineException e) {
                LOGGER.e("Failed to delete main resources directory.", e);
            }
        } finally {
            manifestListener.onProcessDefaultResourcesFinished();
        }
    }

    /**
     * The order matters. Unchanged files are copied out of the main directory before it is
     * deleted, and then the temporary directory, now holding both downloaded and copied files,
     * becomes the main one. Only after that is the staged entry list made current and cleared, so
     * the stored entries describe the files on disk.
     */
    public void mergeResources() {
        try {
            manifestEntriesController.copyUnchangedEntriesToTempFolder();
            manifestResourcePersistence.deleteMainDirectory();
            manifestResourcePersistence.renameTempDirectoryIntoMainDirectory();
            manifestPersistence.putManifestEntries(manifestPersistence.getTemporaryManifestEntries());
            manifestPersistence.putTemporaryManifestEntries(new ArrayList<>());
            if (manifestListener != null) {
                manifestListener.onMergeResourcesSuccess();
            }
        } catch (TemplatesEngineException exception) {

            // On any failure, the temporary directory and staged list are discarded before the
            // listener hears of the error.
            try {
                manifestResourcePersistence.deleteTemporaryDirectory();
                manifestPersistence.putTemporaryManifestEntries(new ArrayList<>());
            } catch (TemplatesEngineException e) {
                LOGGER.e("Failed to delete temporary resources directory.", e);
            }

            if (manifestListener != null) {
                manifestListener.onMergeResourcesFailed(exception);
            }
        }
    }
}
