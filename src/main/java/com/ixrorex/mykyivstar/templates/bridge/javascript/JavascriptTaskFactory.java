/*
 * Builds JavaScriptTask instances for a WebView and a script. The three-argument form also
 * attaches the callback that receives the script's result.
 */
package com.ixrorex.mykyivstar.templates.bridge.javascript;

import android.webkit.WebView;

/**
 * Creates instances of {@link JavaScriptTask}.
 */
public class JavascriptTaskFactory {
  public JavaScriptTask create(WebView webView, String script) {
    return new JavaScriptTask(webView, script);
  }



  public JavaScriptTask create(WebView webView, String script, JavascriptCallback callback) {
    JavaScriptTask task = new JavaScriptTask(webView, script);
    task.setJavascriptCallback(callback);

    return task;
  }
}
