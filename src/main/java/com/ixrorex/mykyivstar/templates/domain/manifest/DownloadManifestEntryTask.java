/*
 * Downloads one manifest entry and writes its bytes into the temporary resource directory. call()
 * first checks that the entry's folder and name stay inside the resources directory, and throws
 * IllegalArgumentException before any request if they do not. It then fetches the resource from
 * the server URL joined with the entry URL and saves the bytes under the entry's folder and name.
 */
package com.ixrorex.mykyivstar.templates.domain.manifest;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.ManifestEntry;
import com.ixrorex.mykyivstar.templates.data.model.Resource;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestResourcePersistence;
import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

public class DownloadManifestEntryTask implements Callable<Void> {

    private final ManifestResourcePersistence manifestResourcePersistence;

    private final ResourceProvider resourceProvider;

    private final String serverURL;

    final ManifestEntry manifestEntry;

    public DownloadManifestEntryTask(@NonNull ManifestResourcePersistence manifestResourcePersistence,
                                     @NonNull ResourceProvider resourceProvider,
                                     String serverURL,
                                     @NonNull ManifestEntry manifestEntry) {
        this.manifestResourcePersistence = manifestResourcePersistence;
        this.resourceProvider = resourceProvider;
        this.serverURL = serverURL;
        this.manifestEntry = manifestEntry;
    }

    @Override
    public Void call() throws TemplatesEngineException {
        requirePathInsideDirectory(manifestEntry.getFolder(), manifestEntry.getName());

        // The base URL and the entry URL are joined as plain strings, with no separator added.
        Resource resource = resourceProvider.getResource(serverURL + manifestEntry.getUrl());

        manifestResourcePersistence.saveFileIntoTemporaryDirectory(new ByteArrayInputStream(resource.getData()), manifestEntry.getName(), manifestEntry.getFolder());
        return null;
    }

    /**
     * Rejects absolute paths and paths that climb above the root. The folder is checked for a
     * leading slash or backslash, or for being absolute; the name gets that check only when the
     * folder is null or empty. Segments are then walked with a depth counter: a name adds one, "."
     * and empty segments are skipped, and ".." subtracts one, failing if depth goes negative.
     * Example: folder "img" with name "../../x" gives img 1, .. 0, .. -1, so it is rejected;
     * folder "img/../x" with name "a" ends at depth 2 and passes.
     */
    private static void requirePathInsideDirectory(String folder, String name) {
        // Null parts become empty, so a null folder with name "a" yields "/a", and its leading
        // empty segment is skipped by the walk.
        String path = (folder == null ? "" : folder) + "/" + (name == null ? "" : name);
        if ((folder != null && (folder.startsWith("/") || folder.startsWith("\\") || new File(folder).isAbsolute()))
                || (folder == null || folder.isEmpty()) && name != null
                && (name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute())) {
            throw new IllegalArgumentException("Manifest entry path is outside of resources directory: " + path);
        }
        int depth = 0;
        // The pattern splits on either forward slash or backslash, so both separators count as
        // segment boundaries.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                depth--;
                if (depth < 0) {
                    throw new IllegalArgumentException("Manifest entry path is outside of resources directory: " + path);
                }
            } else if (!segment.isEmpty() && !".".equals(segment)) {
                depth++;
            }
        }
    }
}
