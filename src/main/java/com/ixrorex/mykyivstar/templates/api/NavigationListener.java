/*
 * Navigation callbacks the app implements for template pages, settings, shops, internal or
 * external browser URLs and modal page tracking.
 */
package com.ixrorex.mykyivstar.templates.api;

public interface NavigationListener {
    void navigateToPage(Page page);

    void updateNavigationPageData(String data);

    void navigateToSettings();

    void navigateToShops();

    void openPageInInternalBrowser(String url);

    void openPageInExternalBrowser(String url);

    void onModalPageOpened(Page page);

    void onModalPageClosed(Page page);
}
