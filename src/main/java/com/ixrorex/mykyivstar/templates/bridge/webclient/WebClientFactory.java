/*
 * Picks the WebViewClient for the running Android version. It passes on the context and server URL
 * held since construction, together with the page-loaded callback and resource provider given on
 * each call.
 */
package com.ixrorex.mykyivstar.templates.bridge.webclient;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;

public class WebClientFactory {

  private final Context appContext;
  private final String serverUrl;

  public WebClientFactory(Context appContext, String serverUrl) {
    this.appContext = appContext;
    this.serverUrl = serverUrl;
  }

  public WebViewClient create(@NonNull PageLoadedCallback pageLoadedCallback,
      @NonNull ResourceProvider resourceProvider) {
    // API 21 and up get LollipopWebClient. Older devices get CompatibilityWebClient with the
    // string-URL interception.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return new LollipopWebClient(pageLoadedCallback, resourceProvider, appContext, serverUrl);
    }

    return new CompatibilityWebClient(pageLoadedCallback, resourceProvider, appContext, serverUrl);
  }
}
