/*
 * Single-method callback that PageBinding.loadPage passes on to JSBridge.loadPage.
 */
package com.ixrorex.mykyivstar.templates.api;

public interface PageLoadedListener {
    void onPageLoaded();
}
