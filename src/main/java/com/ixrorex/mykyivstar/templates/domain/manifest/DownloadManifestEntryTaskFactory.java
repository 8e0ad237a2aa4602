/*
 * Builds download tasks for manifest entries. Each task gets the same persistence, resource
 * provider and server URL, fixed at construction, so only the entry differs between tasks.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestResourcePersistence;
import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class DownloadManifestEntryTaskFactory {

    private final ManifestResourcePersistence manifestResourcePersistence;
    private final ResourceProvider resourceProvider;
    private final String serverURL;


    public DownloadManifestEntryTaskFactory(@NonNull ManifestResourcePersistence manifestResourcePersistence,
                                            @NonNull ResourceProvider resourceProvider,
                                            @NonNull String serverURL) {
        this.manifestResourcePersistence = manifestResourcePersistence;
        this.resourceProvider = resourceProvider;
        this.serverURL = serverURL;
    }

    /**
     * Returns a new task on every call; the task holds no state beyond its entry and the shared
     * dependencies.
     */
    public DownloadManifestEntryTask create(ManifestEntry manifestEntry) {
        return new DownloadManifestEntryTask(manifestResourcePersistence, resourceProvider, serverURL, manifestEntry);
    }

    /**
     * Produces one task per entry, in input order. An empty list gives an empty list, and
     * duplicate entries give duplicate tasks that write the same folder and name.
     */
    public List<DownloadManifestEntryTask> createList(List<ManifestEntry> manifestEntries) {
        List<DownloadManifestEntryTask> downloadManifestEntryTaskList = new ArrayList<>();
        for (ManifestEntry manifestEntry : manifestEntries) {
            downloadManifestEntryTaskList.add(create(manifestEntry));
        }
        return downloadManifestEntryTaskList;
    }

}
