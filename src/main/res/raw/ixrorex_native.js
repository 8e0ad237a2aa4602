/*
 * ixrorex_native.js - the page's calls into the native layer.
 *
 * Wraps the app's bridge object window.IxrorexNativeObj (JSBridge) as ixrorex.native. Every argument reaches the
 * native layer as a string: objects are sent as JSON, a missing argument as null.
 * Load it after ixrorex.js.
 */
(function (ixrorex) {

  function bridge() {
    return window.IxrorexNativeObj;
  }

  function str(value) {
    if (value === undefined || value === null) {
      return null;
    }
    return typeof value === 'string' ? value : JSON.stringify(value);
  }

  ixrorex.native = {
    obtainPathForResource: function (resourceTag, resourceUrl) {
      bridge().onObtainPathForResource(str(resourceTag), str(resourceUrl));
    },
    savePageState: function (pageLabel, pageState) {
      bridge().onSavePageState(str(pageLabel), str(pageState));
    },
    loadPageState: function (pageLabel, tag) {
      bridge().onLoadPageState(str(pageLabel), str(tag));
    },
    sendError: function (pageLabel, message) {
      bridge().onSendError(str(pageLabel), str(message));
    },
    openLinkInExternalBrowser: function (link) {
      bridge().onOpenLinkInExternalBrowser(str(link));
    },
    openLinkInInternalBrowser: function (link) {
      bridge().onOpenLinkInInternalBrowser(str(link));
    },
    sessionExpired: function () {
      bridge().onSessionExpired();
    },
    logout: function () {
      bridge().onLogoutCalled();
    },
    subscriptionSelected: function (subscription) {
      bridge().onSubscriptionSelected(str(subscription));
    },
    subscriptionUpdated: function (subscription) {
      bridge().onSubscriptionUpdated(str(subscription));
    },
    navigateToSettings: function () {
      bridge().onNavigateToSettings();
    },
    navigateToShopLocator: function () {
      bridge().onNavigateToShopLocator();
    },
    importContacts: function () {
      bridge().onImportContactsCalled();
    },
    exportContacts: function () {
      bridge().onExportContactsCalled();
    },
    uploadImage: function (image) {
      bridge().onUploadImageCalled(str(image));
    },
    templatesUpdateRequired: function () {
      bridge().onTemplatesUpdateRequired();
    },
    navigateToPage: function (pageLabel, data, backPageLabel, backPageData) {
      bridge().onNavigateToPage(str(pageLabel), str(data), str(backPageLabel), str(backPageData));
    },
    updateNavigationPageData: function (data) {
      bridge().onUpdateNavigationPageData(str(data));
    },
    showErrorDialog: function (pageLabel, title, message) {
      bridge().onShowErrorDialog(str(pageLabel), str(title), str(message));
    },
    modalPageOpened: function (pageLabel, options) {
      bridge().onModalPageOpened(str(pageLabel), str(options));
    },
    modalPageClosed: function (pageLabel) {
      bridge().onModalPageClosed(str(pageLabel));
    },
    submitRequest: function (url, parameters, method, requestIdentifier, headers) {
      bridge().onSubmitRequest(str(url), str(parameters), str(method), str(requestIdentifier), str(headers));
    },
    userPlacedOrder: function (data) {
      bridge().onUserPlacedOrder(str(data));
    },
    userCompletedOrder: function (data) {
      bridge().onUserCompletedOrder(str(data));
    }
  };
})(window.ixrorex);
