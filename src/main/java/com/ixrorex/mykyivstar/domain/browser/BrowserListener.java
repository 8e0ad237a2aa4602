/*
 * Receives the success or failure of a BrowserController request.
 */
package com.ixrorex.mykyivstar.domain.browser;

import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface BrowserListener {

    void onBrowserResult();

    void onBrowserError(ExecutionException e);

}
