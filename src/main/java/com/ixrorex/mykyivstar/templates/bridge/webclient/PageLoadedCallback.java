/*
 * Receives the notice from BaseWebClient.onPageFinished that a page has finished loading.
 */
package com.ixrorex.mykyivstar.templates.bridge.webclient;

public interface PageLoadedCallback {
  void onPageLoaded();
}
