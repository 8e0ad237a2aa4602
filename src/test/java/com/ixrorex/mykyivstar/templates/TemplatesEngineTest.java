/*
 * Checks the templates engine that fills the resources directory under the app's files dir. Files
 * are taken from assets/prod, and entries that changed in the backend's manifest are downloaded
 * over them. Each test resets the fake backend, changes or fails some backend template paths, and
 * then starts the app. It compares the written files with the bundled assets and the backend's
 * test data through the private readers at the end. Per-path request counts show which entries
 * were actually fetched.
 */
package com.ixrorex.mykyivstar.templates;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;
import com.ixrorex.mykyivstar.RecreatingActivityShadow;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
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
 * The templates engine's bundle (assets/prod, then the backend's manifest and files), the page state the pages
 * keep, the on-demand images and the update the pages ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesEngineTest {

    /**
     * Path prefix of the per-file downloads, joined with a file name to read the backend's request
     * count.
     */
    private static final String FILES = "/ecare/configuration/resources/";

    @Test
    public void changedEntriesAreDownloadedAndMergedAndThePageLoadsThem() throws IOException {
        AppRun.backend().reset();
        // Only app.js differs on the backend, so it is the only entry that should be downloaded.
        AppRun.backend().putTemplateFile("app.js", "// app 2");
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);

        assertEquals("// app 2", resource("app.js"));
        assertEquals(asset("style.css"), resource("style.css"));
        // Exactly one download for the changed file.
        assertEquals(1, AppRun.backend().getRequestCount(FILES + "app.js"));
        // The unchanged entries were never requested; their files came from the bundle.
        assertEquals(0, AppRun.backend().getRequestCount(FILES + "style.css") + AppRun.backend().getRequestCount(FILES + "index.html"));
        // The page loads from the written directory, not from the assets.
        assertEquals("file://" + resourcesDir() + "/index.html", shadowOf(run.pageWebView()).getLastLoadedUrl());
    }

    @Test
    public void aFailedDownloadKeepsTheFilesOfTheBundle() throws IOException {
        AppRun.backend().reset();
        AppRun.backend().putTemplateFile("app.js", "// app 2");
        // The one changed entry fails with HTTP 500.
        AppRun.backend().failPath(FILES + "app.js", 500);
        // Started without signing in, so reaching the login page shows that the engine finished
        // despite the failure.
        AppRun run = AppRun.start();

        assertTrue(run.describe(), run.currentPage() instanceof LoginFragment);
        // The failed entry keeps the bundle's content instead of being left partly written.
        assertEquals(asset("app.js"), resource("app.js"));
    }

    @Test
    public void unusableFilesShowTheErrorPageWhoseRetryStartsTheEngineAgain() throws IOException {
        AppRun.backend().reset();
        // the update check fails and the READY step cannot write the bridge's script where a directory stands
        AppRun.backend().failPath("/ecare/configuration/manifest", 500);
        // A directory at the bridge script's path, so writing the file there fails.
        File blocked = new File(resourcesDir(), "ixrorex.js");
        // mkdirs returns true only if it created the directory, so this also checks that nothing
        // stood there before.
        assertTrue(blocked.mkdirs());
        AppRun run = AppRun.start();
        assertTrue(run.describe(), run.currentPage() instanceof RefreshableErrorFragment);

        // delete succeeds on the empty directory and clears the way for the retry.
        assertTrue(blocked.delete());
        // The error page's retry starts the engine again, and this time the script can be written.
        run.activity.findViewById(R.id.refresh_component).performClick();
        run.waitFor(() -> run.currentPage() instanceof LoginFragment);
        // The manifest still fails, so the files are the bundle's.
        assertEquals(asset("app.js"), resource("app.js"));
    }

    @Test
    public void pageStateSavedByThePageComesBackAfterARestart() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.bridge().onSavePageState("subscriptions", "{\"selected\":2}");
        // Waits until the state is stored before the bulk saves below.
        run.waitFor(() -> run.pageState("subscriptions").contains("selected"));
        // states saved back to back are each kept under their own page
        for (int i = 0; i < 10; i++) {
            run.bridge().onSavePageState("page" + i, "{\"n\":" + i + "}");
        }
        for (int i = 0; i < 10; i++) {
            // For i = 3 this is "page3", "{\"n\":3}": the page name and its JSON as an escaped,
            // quoted string.
            String saved = "\"page" + i + "\", \"{\\\"n\\\":" + i + "}\"";
            // Copied into an effectively final local, since the lambda cannot capture the loop
            // variable i.
            String page = "page" + i;
            run.waitFor(() -> run.pageState(page).contains(saved));
        }
        // A new run over the same app storage.
        AppRun next = run.restart();
        next.waitFor(() -> next.currentPage() instanceof WebFragment);

        assertTrue(next.pageState("subscriptions").contains("\"subscriptions\", \"{\\\"selected\\\":2}\""));
    }

    @Test
    public void onDemandImagesAreServedFromTheServerEndpoint() throws IOException {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        WebView webView = run.pageWebView();

        // Calls the page's WebViewClient directly, as the WebView would for a resource of the
        // page.
        WebResourceResponse image = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, get("file:///ecare/images/offer.png"));
        assertEquals("image/png", image.getMimeType());
        // The bytes equal the backend's test image, so the image came from the server endpoint.
        assertArrayEquals(backendData("portal/ecare/images/offer.png"), IOUtils.toByteArray(image.getData()));
    }

    @Test
    public void aRequiredUpdateAsksThenRestartsOnTheNewTemplates() throws IOException {
        AppRun.backend().reset();
        // Cleared so the wait below sees only the recreate this test causes.
        RecreatingActivityShadow.recreated = null;
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // Changed after login, so only the requested update can pick it up.
        AppRun.backend().putTemplateFile("index.html", "<html>2</html>");
        run.bridge().onTemplatesUpdateRequired();
        String message = run.activity.getString(R.string.templates_update_msg);
        run.waitFor(() -> shownDialog() != null && message.equals(String.valueOf(shadowOf(shownDialog()).getMessage())));

        // Accepting the dialog recreates the activity on the new templates.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> RecreatingActivityShadow.recreated != null);
        // Wraps the recreated activity so it can be waited on.
        AppRun restarted = AppRun.of(RecreatingActivityShadow.recreated);
        restarted.waitFor(() -> restarted.currentPage() instanceof WebFragment);
        assertEquals("<html>2</html>", resource("index.html"));
        // Only the changed entry was downloaded, once.
        assertEquals(1, AppRun.backend().getRequestCount(FILES + "index.html"));
        assertEquals(0, AppRun.backend().getRequestCount(FILES + "app.js") + AppRun.backend().getRequestCount(FILES + "style.css"));
    }

    private static File resourcesDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "resources");
    }

    private static String resource(String name) throws IOException {
        // Reads the whole written file as UTF-8.
        return new String(Files.readAllBytes(new File(resourcesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    private static String asset(String name) throws IOException {
        // Bundled assets live under prod/; try-with-resources closes the stream.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("prod/" + name)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    private static byte[] backendData(String path) throws IOException {
        // Loaded from the classpath next to the fake backend's data.
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data/" + path)) {
            return IOUtils.toByteArray(in);
        }
    }

    /** The request a web view makes for a resource of its page. */
    private static WebResourceRequest get(String url) {
        // Only the URL varies: the request is a GET for a sub-resource, with no headers, no
        // redirect and no gesture.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
