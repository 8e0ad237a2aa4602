/*
 * Callback signalling that a browser request has completed.
 */
package com.ixrorex.mykyivstar.domain.browser;

public interface BrowserHandlingListener {

    void onBrowserRequestCompleted();

}
