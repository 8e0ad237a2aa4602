package com.ixrorex.mykyivstar.templates.bridge.javascript;

public interface JavascriptCallback {
  /**
   * When executing some javascript code in WebView,simple null could be returned
   * @param value values which could be retrieved from web view
   */

  void onJavascriptExecuted(String value);
}
