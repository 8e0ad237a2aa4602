/*
 * Manages template resource files under the app's internal files directory, in a main "resources"
 * folder and a staging "temp_resources" folder. Files reach these folders from streams, from the
 * main folder into staging, or from the "prod" assets folder into main. The staging folder then
 * replaces main through a rename. The actual file work is delegated to FileStorage, and every
 * failure surfaces as a TemplatesEngineException with AppError.IO_ERROR. Each caller-supplied
 * subfolder is checked so that it cannot resolve outside its root folder.
 */
package com.ixrorex.mykyivstar.templates.data.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ManifestResourcePersistence {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ManifestResourcePersistence.class);

    public static final String MANIFEST_JSON = "manifest.json";
    public static final String INDEX_HTML = "index.html";
    private final FileStorage fileStorage;
    private final String indexHtmlPath;
    private final Context context;

    /**
     * These names are relative to the files directory. indexHtmlPath is built from resourcesDir
     * only once, in the constructor.
     */
    String resourcesDir = "resources";
    String resourcesTempDir = "temp_resources";

    public ManifestResourcePersistence(FileStorage fileStorage, Context context) {
        this.fileStorage = fileStorage;
        this.context = context;
        indexHtmlPath = "file://" + context.getFilesDir().getAbsolutePath() + File.separator + resourcesDir + File.separator + INDEX_HTML ;
    }

    /**
     * An empty or null folder means the root itself. Otherwise both paths are canonicalized, so
     * "../other" resolves to files/other and is rejected. The trailing separator in the prefix
     * test stops a sibling such as "resources2" from passing. It also rejects "." because that
     * resolves to the base path itself.
     */
    private File getFolderDirectory(String rootDir, String folder) throws TemplatesEngineException {
        if (!TextUtils.isEmpty(folder)) {
            try {
                String basePath = new File(context.getFilesDir(), rootDir).getCanonicalPath();
                String targetPath = new File(new File(context.getFilesDir(), rootDir), folder).getCanonicalPath();
                if (!targetPath.startsWith(basePath + File.separator)) {
                    throw new TemplatesEngineException("Unable to retrieve directory " + folder + ".", AppError.IO_ERROR);
                }
            } catch (IOException e) {
                throw new TemplatesEngineException("Unable to retrieve directory " + folder + ".", e, AppError.IO_ERROR);
            }
        }
        // FileStorage receives the relative path, for example "resources/img" for folder "img",
        // and not the canonical path checked above.
        return fileStorage.getDirectory(rootDir + (TextUtils.isEmpty(folder)? "" :File.separator + folder));
    }

    public void saveFileIntoMainDirectory(InputStream inputStream, String fileName, String folder) throws TemplatesEngineException {
        File directory = getFolderDirectory(resourcesDir, folder);


        try {
            fileStorage.saveFile(inputStream, directory, fileName);
        } catch (IOException e) {
            // An IOException is logged as a warning before it is rethrown with the same message.
            LOGGER.w("Unable to save file " + fileName + " into main directory.", e);
            throw new TemplatesEngineException("Unable to save file " + fileName + " into main directory.", e, AppError.IO_ERROR);
        }
    }

    public void saveFileIntoTemporaryDirectory(InputStream inputStream, String fileName, String folder) throws TemplatesEngineException {
        File directory = getFolderDirectory(resourcesTempDir, folder);

        try {
            boolean result = fileStorage.saveFile(inputStream, directory, fileName);
            // A false result from saveFile counts as a failure here, just as an IOException does.
            if (!result) {
                throw new TemplatesEngineException("Unable to save file " + fileName + " into temporary directory.", AppError.IO_ERROR);
            }
        } catch (IOException e) {
            throw new TemplatesEngineException("Unable to save file " + fileName + " into temporary directory.", e, AppError.IO_ERROR);
        }
    }

    public void copyFileFromMainDirectoryIntoTemporaryDirectory(String fileName, String folder)
            throws TemplatesEngineException {
        // Both directories are resolved with the same folder, so the copy keeps the file's
        // relative location in staging.
        File resourceDirectory = getFolderDirectory(resourcesDir, folder);

        File temporaryDirectory = getFolderDirectory(resourcesTempDir, folder);

        try {
            fileStorage.copyFile(resourceDirectory, temporaryDirectory, fileName);
        } catch (IOException e) {
            throw new TemplatesEngineException("Unable to copy file " + fileName + " from main dir into temporary dir.", e, AppError.IO_ERROR);
        }
    }

    public String getDefaultManifestAsString() throws TemplatesEngineException {
        try {
           // The default manifest is read from the "prod" assets folder, and a read failure is
           // logged as an error.
           return fileStorage.getAssetAsString("prod", MANIFEST_JSON);
        } catch (IOException e) {
            LOGGER.e("Unable to read manifest.json from assets directory.", e);
            throw new TemplatesEngineException("Unable to read manifest.json from assets directory.", e, AppError.IO_ERROR);
        }
    }

    public void copyFileFromAssetIntoMainDirectory(String fileName, String folder) throws TemplatesEngineException {
        File toFolder = getFolderDirectory(resourcesDir, folder);

        try {
            fileStorage.copyAsset("prod", toFolder, fileName);
        } catch (IOException e) {
            throw new TemplatesEngineException("Unable to copy file " + fileName + " from assets directory into main dir.", e, AppError.IO_ERROR);
        }
    }

    public void deleteMainDirectory() throws TemplatesEngineException {
        // The File is built directly rather than through getDirectory. A missing folder is
        // therefore a no-op, and only a failed deletion throws.
        File resourceDirectory = new File(context.getFilesDir(), resourcesDir);

        if (resourceDirectory.exists() && !fileStorage.deleteDirectory(resourceDirectory)) {
            throw new TemplatesEngineException("Unable to delete main directory.", AppError.IO_ERROR);
        }
    }

    public void deleteTemporaryDirectory() throws TemplatesEngineException {
        File temporaryDirectory = new File(context.getFilesDir(), resourcesTempDir);

        if (temporaryDirectory.exists() && !fileStorage.deleteDirectory(temporaryDirectory)) {
            throw new TemplatesEngineException("Unable to delete temporary directory.", AppError.IO_ERROR);
        }
    }

    public void renameTempDirectoryIntoMainDirectory() throws TemplatesEngineException {
        // Success here depends only on renameDirectory's boolean result. What happens to an
        // existing main folder is left to FileStorage.
        File resourceDir = fileStorage.getDirectory(resourcesDir);
        File temporaryDir = fileStorage.getDirectory(resourcesTempDir);

        if (!fileStorage.renameDirectory(temporaryDir, resourceDir)) {
            throw new TemplatesEngineException("Unable to rename temporary directory into main directory.", AppError.IO_ERROR);
        }
    }

    public String getIndexHtmlPath() {
        return indexHtmlPath;
    }

    public File getResourcesDir() throws TemplatesEngineException {
        return fileStorage.getDirectory(resourcesDir);
    }

    public boolean isMainDirectoryEmpty() {
        // Emptiness is checked by the relative folder name, with the same rule applied to both
        // folders.
        return fileStorage.isEmpty(resourcesDir);
    }

    public boolean isTempDirectoryEmpty() {
        return fileStorage.isEmpty(resourcesTempDir);
    }

}
