/*
 * Declares the calls native code makes into the template page. They cover the ready handshake
 * (app, page, device type, language, platform and page data), resource paths, refresh, restoring
 * page state, back presses, messages, errors, network state, answers about optional features,
 * request results and received codes. Only notifyBridgeReady takes a JavascriptCallback for a
 * result from the page, and pageName and pageData there carry no @NonNull, so they may be null.
 */
package com.ixrorex.mykyivstar.templates.bridge.api;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptCallback;

public interface JSNativeToWebAPI {
  void notifyBridgeReady(@NonNull String appName, String pageName, @NonNull Boolean isPhone, @NonNull String language, @NonNull String platform, String pageData, JavascriptCallback callback);
  void sendResourcePath(@NonNull String resourceId, @NonNull String resourceName, @NonNull String path);
  void refresh(@NonNull String uniqueResourceName, @NonNull Boolean reloadUrl);
  void loadPageState(@NonNull String pageName, @NonNull String key, @NonNull String value);
  void notifyBackPressed();
  void sendMessage(@NonNull String uniqueResourceName, @NonNull String appData);
  void sendError(@NonNull Integer code, @NonNull String message);
  void setNetworkState(@NonNull Boolean online);
  void supportsOptionalFeature(@NonNull OptionalFeature feature, @NonNull Boolean result);
  void notifyRequestFinished(@NonNull String uniqueResourceName, @NonNull String type,
      @NonNull Integer httpStatus, @NonNull String value, @NonNull String errorMessage);
  void notifyCodeReceived(@NonNull String code);
}
