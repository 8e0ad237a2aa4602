/*
 * Drives the image upload flow end to end under Robolectric. The page's bridge call carries JSON
 * rules. The app then asks for the storage permission and opens an image chooser. The test answers
 * with a content URI served by the nested provider and checks the uploads the fake backend
 * recorded. pickImage plays the user's side in a fixed order: bridge call, permission answer if
 * the permission is not yet granted, then the activity is stopped and restarted around the
 * chooser's result. Each test calls signIn first, because it resets the backend and registers the
 * provider that the URIs from Images.put depend on.
 */
package com.ixrorex.mykyivstar.upload;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page asks for an image, the user picks one, and it goes to the backend when it meets the page's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    /**
     * The rules JSON the page sends. data.url is the upload path and fileKey the form field.
     * extension.rule lists the accepted types separated by a pipe, and size.rule is the limit.
     * Each rule has the message the app shows when it is broken. The tests read "2" as 2 KB: 1500
     * and 100 bytes pass, and 3 * 1024 = 3072 bytes are rejected.
     */
    private static final String RULES = "{\"action\":\"uploadImage\",\"data\":{\"url\":\"/ecare/profile/photo\","
            + "\"fileKey\":\"photo\",\"extension\":{\"rule\":\"jpeg|png\",\"message\":\"Only JPEG or PNG images.\"},"
            + "\"size\":{\"rule\":\"2\",\"message\":\"The image may take up to 2 KB.\"}}}";

    /**
     * A 1500-byte PNG passes both rules, so the backend gets it at the rule's path, under the
     * rule's field, with the exact bytes. The last wait passes once the page's web view has loaded
     * a URL other than about:blank.
     */
    @Test
    public void imagePickedForThePageIsUploadedAndThePageReloads() {
        AppRun run = signIn();
        byte[] image = bytes(1500);
        WebView webView = pickImage(run, "image/png", image);

        // The upload runs asynchronously, so the test polls until the backend has recorded one
        // before reading the first entry.
        run.waitFor(() -> !AppRun.backend().getUploads().isEmpty());
        Backend.Upload upload = AppRun.backend().getUploads().get(0);
        assertEquals("/ecare/profile/photo", upload.path);
        assertEquals("photo", upload.fieldName);
        // The file name is "profile" plus the picked MIME type's subtype, so image/jpeg gives
        // "profile.jpeg" in the next test.
        assertEquals("profile.png", upload.fileName);
        assertArrayEquals(image, upload.data);
        run.waitFor(() -> !"about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
    }

    /**
     * The same flow, started from a tab page after a subscription is selected.
     */
    @Test
    public void imagePickedFromATabPageIsUploaded() {
        AppRun run = signIn();
        run.selectSubscription(USER, "My number");
        pickImage(run, "image/jpeg", bytes(100));
        run.waitFor(() -> !AppRun.backend().getUploads().isEmpty());
        assertEquals("profile.jpeg", AppRun.backend().getUploads().get(0).fileName);
    }

    /**
     * Two rejections in one run. A GIF breaks the extension rule, and an accepted JPEG of 3072
     * bytes breaks only the size rule. Each shows its own rule message, and nothing reaches the
     * backend.
     */
    @Test
    public void imageOfAnotherTypeOrTooLargeGetsTheRuleMessageAndIsNotUploaded() {
        AppRun run = signIn();
        WebView webView = pickImage(run, "image/gif", bytes(100));
        assertEquals("Only JPEG or PNG images.", shownError(run));
        // Waits for the page's web view to load a URL other than about:blank before the second
        // pick starts.
        run.waitFor(() -> !"about:blank".equals(shadowOf(webView).getLastLoadedUrl()));

        pickImage(run, "image/jpeg", bytes(3 * 1024));
        assertEquals("The image may take up to 2 KB.", shownError(run));
        assertTrue(AppRun.backend().getUploads().isEmpty());
    }

    // ---------------------------------------------------------------------------------------------

    private static AppRun signIn() {
        // Clears uploads recorded by earlier tests, so get(0) in a test sees only its own upload.
        AppRun.backend().reset();
        // Registers the provider under AUTHORITY so the URIs returned by Images.put resolve when
        // the app opens the picked image.
        Robolectric.setupContentProvider(Images.class, Images.AUTHORITY);
        return AppRun.startSignedIn(USER, PASSWORD);
    }

    /**
     * The page asks for an image with its rules; the user allows the storage and picks the image in the chooser.
     *
     * @return the web view of the page that asked
     */
    private static WebView pickImage(AppRun run, String mimeType, byte[] content) {
        // Taken before the bridge call, so the caller can watch this same view after the upload.
        WebView webView = run.pageWebView();
        run.bridge().onUploadImageCalled(RULES);
        // A condition that is already true, giving the app a turn to act on the bridge call before
        // the permission state is read.
        run.waitFor(() -> true);

        // the system's permission dialog, the first time
        if (run.activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Answered only while the permission is not granted, so a second pick in the same run
            // goes straight to the chooser. The list returned must hold exactly the one storage
            // permission.
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), run.answerPermissionRequest(true));
        }

        // the chooser covers the app, and gives back the picked image
        ShadowActivity.IntentForResult chooser = shadowOf(run.activity).getNextStartedActivityForResult();
        // The app must wrap a GET_CONTENT intent for any image type in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        // Pausing, stopping and restarting the activity stands in for the chooser covering the
        // app, so the result arrives after a stop and restart, as on a device.
        run.controller.pause().stop();
        run.controller.restart();
        // The result is delivered for the chooser intent with RESULT_OK, and its data is the
        // provider URI for the picked bytes.
        shadowOf(run.activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Images.put(run, mimeType, content)));
        // The resume comes after the result, the order the platform uses.
        run.controller.resume();
        return webView;
    }

    /**
     * Waits for the dialog, reads its message, then presses the positive button and lets the app
     * handle the dismissal, so the next step starts without a dialog.
     */
    private static String shownError(AppRun run) {
        run.waitFor(() -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> true);
        return message;
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i truncated to 8 bits, so the content repeats every 256 bytes. For
            // example, index 300 holds 44.
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    /**
     * The device's storage, as a document provider gives it to the chooser: files with their MIME type.
     */
    public static class Images extends ContentProvider {

        /**
         * Must match the authority registered in signIn and the URIs built by put.
         */
        static final String AUTHORITY = "com.ixrorex.mykyivstar.test.images";
        /**
         * Static, because put is static while Robolectric creates the provider instance. It maps a
         * temp file's name to the MIME type the provider reports.
         */
        private static final Map<String, String> TYPES = new HashMap<>();

        /**
         * Writes the content to a new temp file in the activity's cache directory and records its
         * type under the file name. It returns a content URI whose last segment is that name. An
         * IOException fails the test as an AssertionError.
         */
        static Uri put(AppRun run, String mimeType, byte[] content) {
            try {
                File file = File.createTempFile("image", null, run.activity.getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(content);
                }
                TYPES.put(file.getName(), mimeType);
                return Uri.parse("content://" + AUTHORITY + "/" + file.getName());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Returns null for a name that put never recorded.
            return TYPES.get(uri.getLastPathSegment());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file put wrote by its last path segment in the provider context's cache
            // directory. It opens the file read-only whatever mode is asked.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The chooser flow here uses only getType and openFile, so query, insert, delete and
            // update return empty results.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
