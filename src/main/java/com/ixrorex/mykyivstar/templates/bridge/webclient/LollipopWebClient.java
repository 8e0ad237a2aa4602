/*
 * Intercepts WebView resource requests on Lollipop and later. File URLs outside the app's files
 * directory are rewritten onto the server URL, and image URLs are answered from the resource
 * provider as in-memory responses. Returning null lets the WebView load the request itself.
 */
package com.ixrorex.mykyivstar.templates.bridge.webclient;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.Resource;
import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;

import java.io.ByteArrayInputStream;

public class LollipopWebClient extends BaseWebClient {

  private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(LollipopWebClient.class);
  private final ResourceProvider resourceProvider;

  public LollipopWebClient(PageLoadedCallback pageLoadedCallback,
      ResourceProvider resourceProvider, Context appContext, String serverUrl) {
    super(pageLoadedCallback, appContext, serverUrl);
    this.resourceProvider = resourceProvider;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

    try {
      String url = request.getUrl().toString();
      LOGGER.v("shouldInterceptRequest(%s)", url);

      // Files under the app's own files directory load normally; only other file URLs are
      // redirected.
      if(url.startsWith(DEVICE_FILE_PATH)) {
        if(url.contains(appContext.getFilesDir().getAbsolutePath())) {
          return null;
        } else {
          LOGGER.v("Replacing URL: %s", url);
          url = url.replace("file://", this.serverUrl);
          LOGGER.v("New URL: %s", url);
        }
      }

      if (UrlParser.isImageMimeType(url)) {
        Resource resource = resourceProvider.getResource(url);
        LOGGER.v("Resource: %s", resource);
        // With no cached resource, the WebView fetches the URL itself.
        if (resource == null) {
          return null;
        }

        return new WebResourceResponse(resource.getMimeType(), resource.getEncoding(),
            new ByteArrayInputStream(resource.getData()));
      }
    } catch (TemplatesEngineException ex) {
      // Provider failures are logged and swallowed, so the page keeps loading with default
      // handling.
      LOGGER.e("Failed to retrieve on demand resource.", ex);
    }
    return null;
  }
}
