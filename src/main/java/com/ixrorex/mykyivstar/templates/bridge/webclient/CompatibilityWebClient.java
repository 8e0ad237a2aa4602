/*
 * Serves image requests from a ResourceProvider through the string-URL interception callback.
 * Local file URLs outside the app's files directory are rewritten onto the server URL before the
 * lookup. Anything that is not an image, is not found, or fails to load returns null, so the
 * WebView loads it normally.
 */
package com.ixrorex.mykyivstar.templates.bridge.webclient;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.Resource;
import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;

import java.io.ByteArrayInputStream;

public class CompatibilityWebClient extends BaseWebClient {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(CompatibilityWebClient.class);

    private final ResourceProvider resourceProvider;
  public CompatibilityWebClient(PageLoadedCallback pageLoadedCallback,
      ResourceProvider resourceProvider,
      Context appContext, String serverUrl) {

    super(pageLoadedCallback, appContext, serverUrl);
    this.resourceProvider = resourceProvider;
  }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            LOGGER.v("shouldInterceptRequest(%s)", url);
            if(url.startsWith(DEVICE_FILE_PATH)) {

                // Files in the app's own files directory are left to the WebView to load directly.
                if(url.contains(appContext.getFilesDir().getAbsolutePath())) {
                    return null;
                } else {
                    LOGGER.v("Replacing URL: %s", url);
                    url = url.replace("file://", this.serverUrl);
                    LOGGER.v("New URL: %s", url);
                }
            }
            // Only URLs that UrlParser classes as images are looked up, with the possibly
            // rewritten URL as the key. The resource bytes are then wrapped in a stream along with
            // the resource's own MIME type and encoding.
            if (UrlParser.isImageMimeType(url)) {
                Resource resource = resourceProvider.getResource(url);
                if (resource == null) {
                    LOGGER.w("Empty resource retrieved.");
                } else {
                    return new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), new ByteArrayInputStream(resource.getData()));
                }
            }
        } catch (TemplatesEngineException ex) {
            // A provider failure is logged, and the request falls back to normal loading through
            // the null return below.
            LOGGER.e("Failed to retrieve on demand resource.", ex);
        }
        return null;
    }
}
