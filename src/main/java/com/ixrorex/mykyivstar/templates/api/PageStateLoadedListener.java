/*
 * Callback with no arguments, signalling that a page's state has loaded.
 */
package com.ixrorex.mykyivstar.templates.api;

public interface PageStateLoadedListener {
    public void onPageStateLoaded();
}
