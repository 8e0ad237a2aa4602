/*
 * Runs one script in a WebView as a Callable, so it can be handed to an executor, and passes the
 * script's result to an optional JavascriptCallback. Because the WebView reference is cleared
 * after the first run, later calls only log a warning and do nothing. WebView calls are expected
 * on the thread that created the view, so whatever runs this task must use that thread.
 */
package com.ixrorex.mykyivstar.templates.bridge.javascript;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.util.concurrent.Callable;

/**
 * A task for asynchronous injection of script in a {@link WebView}.
 */
public class JavaScriptTask implements Callable<Void> {

  private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

  private final String script;
  private WebView webView;
  private JavascriptCallback javascriptCallback;

  public JavaScriptTask(WebView webView, String script) {
    this.webView = webView;
    this.script = script;
  }

  public void setJavascriptCallback(JavascriptCallback javascriptCallback) {
    this.javascriptCallback = javascriptCallback;
  }

  @Override
  public Void call() throws Exception {
    // A null view here also covers a second call, since the first run clears the field.
    if (webView == null) {
      LOGGER.w("Trying to inject script on a null webView. Ignoring call!");
    } else {
      LOGGER.v("executing(webView=%s, script=%s)", webView.hashCode(), script);
      try {
        // From KitKat on, evaluateJavascript delivers the script's result later, and the callback
        // is invoked from onReceiveValue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          webView.evaluateJavascript("javascript: " + script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String receivedValue) {
              LOGGER.v("onReceiveValue(receivedValue=%s)", receivedValue);
              if (javascriptCallback != null) {
                javascriptCallback.onJavascriptExecuted(receivedValue);
              }
            }
          });
        } else {
          // loadUrl returns no result, so the callback is told at once with null, without waiting
          // for the script to run.
          webView.loadUrl("javascript: " + script);
          if (javascriptCallback != null) {
            javascriptCallback.onJavascriptExecuted(null);
          }
        }
      } finally {
        // The task runs once; drop the WebView reference afterwards.
        webView = null;
      }
    }
    return null;
  }
}
