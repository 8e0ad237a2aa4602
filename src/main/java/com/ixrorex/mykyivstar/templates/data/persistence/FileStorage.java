/*
 * Manages the templates engine's files inside the app's private files directory, and copies
 * bundled assets and raw resources into it. Callers get a directory from getDirectory, fill it
 * with saveFile, copyFile, copyAsset or copyResource, and remove or move it with deleteDirectory
 * and renameDirectory. getDirectory, saveFile and copyFile first check a path built from a name
 * with isInside. Every method except isEmpty is synchronized, so calls on one instance run one at
 * a time.
 */
package com.ixrorex.mykyivstar.templates.data.persistence;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

public class FileStorage {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(FileStorage.class);

    /**
     * Supplies the files directory, the asset manager and the raw resources.
     */
    private Context context;

    public FileStorage(Context context) {
        this.context = context;
    }

    public boolean isEmpty(@NonNull String directoryName) {
        File filesDir = context.getFilesDir();
        File newDir = new File(filesDir, directoryName);
        // True both when the directory is missing and when it has no entries.
        return !newDir.exists() || newDir.list().length == 0;
    }

    public synchronized File getDirectory(@NonNull String directoryName) throws TemplatesEngineException {
        String filesDirPath = context.getFilesDir().getAbsolutePath();
        File newDir = new File(filesDirPath + File.separator + directoryName);
        try {
            // Names such as "../x" resolve outside the files directory and are rejected before
            // anything is created.
            if (!isInside(context.getFilesDir(), newDir)) {
                throw new TemplatesEngineException("Unable to retrieve temporary directory", AppError.IO_ERROR);
            }
        } catch (IOException e) {
            throw new TemplatesEngineException("Unable to retrieve temporary directory", e, AppError.IO_ERROR);
        }
        // exists is read before mkdirs because mkdirs returns false for a directory that already
        // exists, so failure means it neither existed nor was created.
        boolean exists = newDir.exists();
        boolean mkdirs = newDir.mkdirs();
        if (!exists && !mkdirs) {
            throw new TemplatesEngineException("Unable to retrieve temporary directory", AppError.IO_ERROR);
        }
        return newDir;
    }

    public synchronized boolean saveFile(@NonNull InputStream inputStream, @NonNull File directory, @NonNull String  fileName) throws IOException {
        boolean saved;
        File file = new File(directory, fileName);
        if (!isInside(directory, file)) {
            throw new IOException("File " + fileName + " is outside of " + directory.getName() + " directory.");
        }
        saved =  true;
        // An existing file is deleted and recreated; if either step fails, nothing is written and
        // false is returned.
        if (file.exists()) {
            saved = file.delete() && file.createNewFile();
        }

        if(saved) {
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1, then closes the caller's input
            // stream as well as the output.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.close();
        } else {
            LOGGER.w("Unable to delete file " + fileName + " from " + directory.getName() + " directory.");
        }
        return saved;
    }

    public synchronized boolean deleteDirectory(File directory) {
        boolean result = true;

        if (directory.exists()) {

            File[] files = directory.listFiles();

            // Subdirectories are emptied recursively before their own delete.
            for (File file : files) {

                if (file.isDirectory()) {

                    deleteDirectory(file);

                } else {

                    boolean deleteFileResult = file.delete();
                    result = result && deleteFileResult;
                }
            }
        }

        // Runs even when the directory does not exist; delete then returns false, and so does the
        // method.
        boolean deleteDirectoryResult = directory.delete();

        LOGGER.v("Deleting directory %s - result %s", directory.getName(), deleteDirectoryResult);

        result = result && deleteDirectoryResult;


        return result;
    }

    public synchronized boolean copyFile(File sourceDir, File destinationDir, String fileName) throws IOException {
        File sourceFile = new File(sourceDir, fileName);
        // Only the source is checked here; saveFile checks the destination and closes the stream
        // opened below.
        if (!isInside(sourceDir, sourceFile)) {
            throw new IOException("File " + fileName + " is outside of " + sourceDir.getName() + " directory.");
        }

        InputStream inputStream = new FileInputStream(sourceFile);

        return saveFile(inputStream, destinationDir, fileName);
    }

    public synchronized boolean renameDirectory(File sourceDir, File destinationDir) {
        // Passes through renameTo's result, false when the move fails.
        return sourceDir.renameTo(destinationDir);
    }

    public synchronized String getAssetAsString(@NonNull String fromAssetFolder, @NonNull String fileName) throws IOException {

        AssetManager assetManager = context.getAssets();

        InputStream inputStream = assetManager.open(fromAssetFolder + File.separator + fileName);

        StringBuilder buffer = new StringBuilder();

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

        String string;

        // readLine drops line terminators and each line gets '\n', so "a\r\nb" becomes "a\nb\n",
        // with a trailing newline even if the asset had none.
        while ((string = bufferedReader.readLine()) != null) {
            buffer.append(string).append('\n');
        }

        bufferedReader.close();

        return  buffer.toString();
    }

    public synchronized boolean copyAsset(@NonNull String fromAssetFolder, @NonNull  File toFolder, @NonNull String  fileName) throws IOException {

        AssetManager assetManager = context.getAssets();

        InputStream inputStream = assetManager.open(fromAssetFolder + File.separator + fileName);


        // saveFile closes the asset stream after copying.
        return  saveFile(inputStream, toFolder, fileName);
    }


    public synchronized void copyResource(int rawResourceId, File ixrorexJSFile) throws IOException {
        Resources res = context.getResources();
        // FileOutputStream truncates an existing target, so the resource replaces its contents.
        IOUtils.copy(res.openRawResource(rawResourceId), new FileOutputStream(ixrorexJSFile));
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops sibling prefixes matching: with base /data/files,
        // /data/files2/x fails because it does not start with "/data/files/". The base itself also
        // fails, since its path lacks that separator.
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
