package com.ixrorex.mykyivstar.templates.bridge;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.data.KeyboardController;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.http.cookie.CookiesController;
import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptCallback;
import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptTaskFactory;

/**
 *
 * Setup all applicable properties in WebView according to web template specification
 * <p>
 * Add JavascriptInterface
 * Set AppCache path
 * Setup Web client
 * Setup the JavasciptTaskFactory
 *
 */
public class WebViewMediator {

  private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

  /**
   * The WebView wrapped by this mediator.
   */
  private WebView webView;

  /**
   * The targetExecutor for the main thread.
   */
  private final Executor mainThreadExecutor;

  private JavascriptTaskFactory javascriptTaskFactory;

  /**
   * Controls cookies within this wrapper.
   */
  private final CookiesController cookiesController;

  /**
   * Setup the web mediator with the WebView, mainThread Executor, cookiesController objects
   * Configuration the webview object and setup the JavasciptTaskFactory
   *
   * @param webView          WebView associated with this wrapper.
   * @param mainThreadExecutor executor for handling the main thread.
   * @param cookiesController       controls cookies.
   */
  public WebViewMediator(WebView webView, Executor mainThreadExecutor, CookiesController cookiesController) {
    this.webView = webView;
    this.mainThreadExecutor = mainThreadExecutor;
    this.cookiesController = cookiesController;
    this.javascriptTaskFactory = new JavascriptTaskFactory();

    configWebView();
  }

  /**
   * Interacting with the WebView using new javascriptInterface object
   *
   * @param javascriptInterface object used as javascriptInterface for binding JS and Java
   * @param objectName          name of specify variable
   */
  public void addBridgeInterface(Object javascriptInterface, String objectName) {
    webView.addJavascriptInterface(javascriptInterface, objectName);
  }

  /**
   * Remove the javascriptInterface from webview
   * and
   * Set the value of WebViewClient is null
   *
   * @param objectName name of specify variable
   */
  public void removeBridgeInterface(String objectName) {
    webView.removeJavascriptInterface(objectName);
    webView.setWebViewClient(null);
    webView = null;
  }

  /**
   * Load the url to the webview object
   *
   * @param url WebView url.
   */
  public void loadUrl(String url) {
    webView.loadUrl(url);
  }

  /**
   * Set the web client of webview object
   *
   * @param webViewClient client to be set in webview object
   */
  public void setWebViewClient(WebViewClient webViewClient) {
    webView.setWebViewClient(webViewClient);
  }

  /**
   * Setup the appCachePath
   *
   * @param appCachePath path of AppCache folder
   */
  public void setAppCachePath(String appCachePath) {
  }

  /**
   * Execute a JavaScript code.
   *
   * @param script data code to be injected into the webview
   */
  public void injectJavaScript(@NonNull String script) {
    LOGGER.d("injecting js: " + script);
    mainThreadExecutor.execute(javascriptTaskFactory.create(webView, script));
  }

  /**
   * Execute a JavaScript code.
   *
   * @param callback callbacks for handling JS
   * @param script   data code to be injected into the webview
   */
  public void injectJavaScript(@NonNull String script, @NonNull JavascriptCallback callback) {
    LOGGER.d("injecting js: %s, callback=%s", script, callback);
    mainThreadExecutor.execute(javascriptTaskFactory.create(webView, script, callback));
  }

  /**
   * Configure the webview
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void configWebView() {
    // Enable some important settings.
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);

    // Only vertical scroll bar, no over-scroll.
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    // Optimize the WebView's layout.
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    // Disable a few long-touch actions.
    webView.setLongClickable(false);
    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return true;
      }
    });

    cookiesController.setAcceptThirdPartyCookies(webView, true);
  }

  /**
   * Hides the soft keyboard on WebView implicitly. It may be the same with success and fail.
   */
  public void hideSoftKeyboard() {
    KeyboardController.hideSoftKeyboard(webView);
  }

}
