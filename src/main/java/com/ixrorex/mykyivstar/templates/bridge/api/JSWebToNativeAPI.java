/*
 * Declares the callbacks the template page raises on the native side. They cover navigation,
 * links, contacts, orders and subscriptions, resource paths, network requests, saving and loading
 * page state, dialogs, modal pages, logout and session expiry. All parameters are plain Strings
 * without @NonNull, so implementations must accept null. uniqueResourceName in onSubmitRequest is
 * the same name that notifyRequestFinished in JSNativeToWebAPI takes, and resourceId in
 * onObtainPathForResource matches sendResourcePath there.
 */
package com.ixrorex.mykyivstar.templates.bridge.api;

/**
 * Defines an interface through which JavaScript side of template can communicate with Android side
 * of the application.
 */

@SuppressWarnings("unused")
public interface JSWebToNativeAPI {
  void onNavigateToPage(String pageName, String prefix, String nextPage, String data);
  void onUpdateNavigationPageData(String data);
  void onLogoutCalled();
  void onOpenLinkInInternalBrowser(String link);
  void onOpenLinkInExternalBrowser(String link);
  void onImportContactsCalled();
  void onExportContactsCalled();
  void onNavigateToSettings();
  void onUserPlacedOrder(String data);
  void onUserCompletedOrder(String data);
  void onSubscriptionSelected(String data);
  void onSubscriptionUpdated(String data);
  void onTemplatesUpdateRequired();
  void onUploadImageCalled(String imageId);
  void onObtainPathForResource(String resourceId, String resourceName);
  void onSubmitRequest(String uniqueResourceName, String requestName, String type, String value, String timestamp);
  void onNavigateToShopLocator();
  void onSendError(String errorCode, String errorMessage);
  void onLoadPageState(String key, String pageState);
  void onSavePageState(String key, String pageState);
  void onShowErrorDialog(String title, String message, String buttonText);
  void onModalPageClosed(String pageName);
  void onModalPageOpened(String pageName, String contentUri);
  void onSessionExpired();
}
