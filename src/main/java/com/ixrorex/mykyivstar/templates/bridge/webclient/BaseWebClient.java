/*
 * Base WebViewClient for template pages: it reports every finished page load to a callback,
 * cancels loads that hit SSL errors, and hands tel: and mailto: links to system apps instead of
 * loading them. Subclasses add resource interception and share the logger, callback, application
 * context and server URL set in the constructor.
 */
package com.ixrorex.mykyivstar.templates.bridge.webclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

public abstract class BaseWebClient extends WebViewClient {

  protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

  protected final PageLoadedCallback pageLoadedCallback;
  protected final Context appContext;
  protected final String serverUrl;

  public final static String TEL_PATH = "tel:";
  public final static String EMAIL_PATH = "mailto:";

  /**
   * Prefix of local file URLs, which CompatibilityWebClient uses to find requests for files on the
   * device.
   */
  public final static String DEVICE_FILE_PATH = "file:///";

  public BaseWebClient(PageLoadedCallback pageLoadedCallback, Context appContext,
      String serverUrl) {
    this.pageLoadedCallback = pageLoadedCallback;
    this.appContext = appContext;
    this.serverUrl = serverUrl;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    LOGGER.v("onPageFinished(url=%s)", url);
    pageLoadedCallback.onPageLoaded();
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Cancelling makes the WebView stop this load rather than go on past the certificate error.
    LOGGER.w("onReceivedSslError(handler=%s, error=%s)", handler.toString(), error.toString());
    handler.cancel();
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean handled;

    // Returning true for these schemes stops the WebView from trying to load them itself. Every
    // other URL gets the default handling.
    if (url.startsWith(TEL_PATH)) {
      handleCall(url);
      handled = true;
    } else if (url.startsWith(EMAIL_PATH)) {
      handleEmail(url);
      handled = true;
    } else {
      handled = super.shouldOverrideUrlLoading(view, url);
    }

    return handled;
  }

  public void handleCall(String url) {
    // Uri.parse would treat a raw # as the start of a fragment, so it is encoded first. For
    // example, tel:*111# becomes tel:*111%23, and the whole code reaches the dialer.
    String processedUrl = url.replaceAll("#", Uri.encode("#"));

    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(processedUrl));
    appContext.startActivity(intent);
  }

  public void handleEmail(String url) {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse(url));
    // The chooser lets the user pick a mail app, and its title comes from the select string
    // resource.
    appContext.startActivity(Intent.createChooser(intent, appContext.getString(R.string.select)));
  }
}
