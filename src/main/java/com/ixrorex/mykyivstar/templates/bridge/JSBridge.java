package com.ixrorex.mykyivstar.templates.bridge;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.templates.api.PageBinding;
import com.ixrorex.mykyivstar.templates.api.PageLoadedListener;
import com.ixrorex.mykyivstar.templates.bridge.api.Event;
import com.ixrorex.mykyivstar.templates.bridge.api.JSNativeToWebAPI;
import com.ixrorex.mykyivstar.templates.bridge.api.JSWebToNativeAPI;
import com.ixrorex.mykyivstar.templates.bridge.api.OptionalFeature;
import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptBuilder;
import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptCallback;
import com.ixrorex.mykyivstar.templates.bridge.webclient.PageLoadedCallback;
import com.ixrorex.mykyivstar.templates.bridge.webclient.WebClientFactory;
import com.ixrorex.mykyivstar.templates.data.model.WebRequestData;
import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;

/**
 *
 * JSBridge class that implements bi-directional communication between Native Android Layer and WebLayer(JS)
 * This bridge expose native functions to the JS and allow erasing them.
 * This basic approach is for hydrid application have JS WebView that control the View but use the native logic
 *
 */
@SuppressLint("AddJavascriptInterface")
public class JSBridge implements JSWebToNativeAPI, JSNativeToWebAPI, PageLoadedCallback {

  private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

  /**
   * Constants related to the JS development.
   */
  public static final String BRIDGE_OBJ = "IxrorexNativeObj";
  /**
   * This value is sent as the operating-system argument of the bridge-ready event in onPageLoaded.
   */
  public static final String OS = "android";

  /**
   * Unique identifier for the  page, assigned by the portal, that should be displayed on this page.
   */
  private String navigationData;

  /**
   * Unique identifier for the  page, assigned by the portal, that should be displayed on this page.
   */
  private String pageArguments;

  /**
   * Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this
   * page.
   */
  private String pageLabel;

  /**
   * The Locale of the app! Ukrainian/English.
   */
  private String locale;

  /**
   * The Network State.
   */
  private Boolean isConnectedToNetwork;

  /**
   * Absolute path, generated before the creation of JSBridge.
   */
  private final String indexHtmlFilePath;

  /**
   * Absolute path, generated before the creation of JSBridge.
   */
  private final String cacheDirAbsolutePath;

  /**
   * PageLoadedListener externally provided.
   */
  private PageLoadedListener externalPageLoadedListener;

  /**
   * The Binding with the portal/native world.
   */
  private PageBinding pageBinding;

  /**
   * The mediator between the Javascript portion of this portal and the native application. Allows
   * calls from both sides to be processed.
   */
  private WebViewMediator webViewMediator;

  /**
   * Creates WebClient for intercepting resource request from JS code.
   */
  private final WebClientFactory webClientFactory;

  /**
   * Provides resource's url.
   */
  private final ResourceProvider resourceProvider;

  /**
   * Creates javascript code executed on webview.
   */
  private final JavascriptBuilder javascriptBuilder;

  /**
   * Constructor.
   */
  public JSBridge(@NonNull String indexHtmlFilePath,
                  @NonNull String cacheDirAbsolutePath,
                  @NonNull WebClientFactory webClientFactory,
                  @NonNull ResourceProvider resourceProvider,
                  JavascriptBuilder javascriptBuilder) {
    this.indexHtmlFilePath = indexHtmlFilePath;
    this.cacheDirAbsolutePath = cacheDirAbsolutePath;
    this.webClientFactory = webClientFactory;
    this.resourceProvider = resourceProvider;
    this.javascriptBuilder = javascriptBuilder;
  }

  /**
   * Binding the web to native layer
   * Setup the proxy javascriptInterface object
   * <p>
   * Setup the webview cache path
   * Setup the web interceptor
   */
  public void bindToWeb(@NonNull WebViewMediator webViewMediator, // Represent the object that managed WebView
                        @NonNull Boolean isConnectedToNetwork, // Representing Connected to Network
                        @NonNull String locale, // Representing Locale
                        @NonNull String pageLabel,
                        String navigationData,
                        String pageArguments) {
    LOGGER.d("bindToWeb()");

    this.isConnectedToNetwork = isConnectedToNetwork;
    this.locale = locale;
    this.pageLabel = pageLabel;
    this.navigationData = navigationData;
    this.pageArguments = pageArguments;

    this.webViewMediator = webViewMediator;

    // The fields are assigned before configuration so that the web client and the JS calls it
    // enables find them set.
    configWebViewMediator();
  }

  /**
   * Setup info in WebViewMediator object
   * <p>
   * Setup with the proxy javascriptInterface object,
   * Setup the path of AppCache,
   * Setup the webClient object
   */
  public void configWebViewMediator() {
    // The bridge is exposed to JS under BRIDGE_OBJ. unbindFromWeb removes it by the same name, so
    // both places must use the same constant.
    webViewMediator.addBridgeInterface(this, BRIDGE_OBJ);
    webViewMediator.setAppCachePath(cacheDirAbsolutePath);
    // The web client receives this bridge as its PageLoadedCallback, which is how onPageLoaded
    // gets triggered.
    webViewMediator.setWebViewClient(webClientFactory.create(this, resourceProvider));
  }

  /**
   * Unbinding web from native layer
   * <p>
   * Reset the WebViewMediator and all java object
   */
  public void unbindFromWeb() {
    LOGGER.d("removeBridgeInterface()");

    // A second unbind, or an unbind before any bind, does nothing. The listener is cleared only
    // when a mediator was bound.
    if (webViewMediator != null) {
      webViewMediator.removeBridgeInterface(BRIDGE_OBJ);
      // The listener is dropped so that a late page-loaded callback does not notify a caller that
      // has already unbound.
      externalPageLoadedListener = null;
      webViewMediator = null;
    }
  }

  /**
   * Binding page to web binding
   */
  public void setPageBinding(PageBinding pageBinding) {
    this.pageBinding = pageBinding;
  }

  /**
   * Load the page
   */
  public void loadPage(PageLoadedListener pageLoadedListener) {
    LOGGER.d("loadPage(pageLabel=%s)", pageLabel);

    // The listener is kept even when no mediator is bound. Without a mediator no URL is loaded, so
    // the listener is not called from here.
    externalPageLoadedListener = pageLoadedListener;

    if (webViewMediator != null) {
      webViewMediator.loadUrl(indexHtmlFilePath);
    }
  }

  /**
   * JS-> Native [getPathForResource].
   *
   * @param resourceTag Local identifier of the resource that is passed to this resource after completing the request.
   * @param resourceUrl Resource that should be downloaded. Usually, a link to the image.
   */
  @Override
  @JavascriptInterface
  public void onObtainPathForResource(String resourceTag, String resourceUrl) {
    LOGGER.d("onObtainPathForResource(%s, %s)", resourceTag, resourceUrl);
    // JS can call any of these methods as soon as the interface is added in configWebViewMediator.
    // setPageBinding must therefore be called before the page loads, because pageBinding is used
    // without a check.
    pageBinding.obtainPathForResource(resourceTag, resourceUrl);
  }

  /**
   * JS-> Native [savePageState]. Called when the portal has new data that ma be useful if the portal is reloaded.
   *
   * @param pageLabel JS tag.
   * @param pageState JS object representing the state of the portal.
   */
  @Override
  @JavascriptInterface
  public void onSavePageState(String pageLabel, String pageState) {
    LOGGER.d("onSavePageState(%s)", pageLabel);
    pageBinding.savePageState(pageLabel, pageState);
  }

  /**
   * JS -> Native [loadPageState]. The portal requests some data from us.
   *
   * @param pageLabel JS tag.
   * @param tag       JS tag.
   */
  @Override
  @JavascriptInterface
  public void onLoadPageState(String pageLabel, String tag) {
    LOGGER.d("onLoadPageState(%s)", pageLabel, tag);
    pageBinding.loadPageState(pageLabel, tag);
  }

  /**
   * JS -> Native.
   *
   * @param pageLabel   JS tag.
   * @param dataSentLog JS (JSON) tag.
   */
  @Override
  @JavascriptInterface
  public void onSendError(String pageLabel, String dataSentLog) {
    LOGGER.w("onSendError(%s, %s)", pageLabel, dataSentLog);
    pageBinding.sendError(pageLabel, dataSentLog);
  }

  /**
   * JS -> Native [openLinkInExternalBrowser]. The portal indicates that this link should be opened in an external browser.
   *
   * @param link Link.
   */
  @Override
  @JavascriptInterface
  public void onOpenLinkInExternalBrowser(String link) {
    LOGGER.d("onOpenLinkInExternalBrowser(%s)", link);
    pageBinding.openExternalBrowser(link);
  }

  /**
   * The user session is expired.
   */
  @Override
  @JavascriptInterface
  public void onSessionExpired() {
    LOGGER.d("onSessionExpired()");
    pageBinding.onSessionExpired();
  }

  /**
   * The user triggered the Logout.
   */
  @Override
  @JavascriptInterface
  public void onLogoutCalled() {
    LOGGER.d("onLogoutCalled()");
    pageBinding.onLogoutCalled();
  }

  /**
   * The user selected a subscription.
   */
  @Override
  @JavascriptInterface
  public void onSubscriptionSelected(String subscriptionLabel) {
    LOGGER.d("onSubscriptionSelected(%s)", subscriptionLabel);
    pageBinding.onSubscriptionSelected(subscriptionLabel);
  }

  /**
   * The user updated a subscription.
   */
  @Override
  @JavascriptInterface
  public void onSubscriptionUpdated(String subscriptionLabel) {
    LOGGER.d("onSubscriptionUpdated(%s)", subscriptionLabel);
    pageBinding.onSubscriptionUpdated(subscriptionLabel);
  }

  /**
   * Opens Android settings.
   */
  @Override
  @JavascriptInterface
  public void onNavigateToSettings() {
    LOGGER.d("onNavigateToSettings()");
    pageBinding.onNavigateToSettings();
  }

  /**
   * Opens an external map with the nearby mobile shops.
   */
  @Override
  @JavascriptInterface
  public void onNavigateToShopLocator() {
    LOGGER.d("onNavigateToShopLocator()");
    pageBinding.onNavigateToShopLocator();
  }

  /**
   * Import Android Address Book Contacts.
   */
  @Override
  @JavascriptInterface
  public void onImportContactsCalled() {
    LOGGER.d("onImportContactsCalled()");
    pageBinding.onImportContactsCalled();
  }

  /**
   * Export Android Address Book Contacts.
   */
  @Override
  @JavascriptInterface
  public void onExportContactsCalled() {
    LOGGER.d("onExportContactsCalled()");
    pageBinding.onExportContactsCalled();
  }

  /**
   * Upload an image.
   */
  @Override
  @JavascriptInterface
  public void onUploadImageCalled(String imageLabel) {
    LOGGER.d("onUploadImageCalled(%s)", imageLabel);
    pageBinding.onUploadImageCalled(imageLabel);
  }

  /**
   * Called by the JS library when the local cache needs to be updated.
   */
  @Override
  @JavascriptInterface
  public void onTemplatesUpdateRequired() {
    LOGGER.d("onTemplatesUpdateRequired()");
    pageBinding.onTemplatesUpdateRequired();
  }

  /**
   * JS -> Native [openInAppBrowser] event.
   * <p>
   * Called to open a link in an in-app browser within the Ixrorex application.
   *
   * @param link Link to be opened.
   */
  @Override
  @JavascriptInterface
  public void onOpenLinkInInternalBrowser(String link) {
    LOGGER.d("onOpenLinkInInternalBrowser(%s)", link);
    pageBinding.openInternalBrowser(link);
  }

  /**
   * JS -> Native [navigateToPage] event.
   * <p>
   * Called when the native app shall open a specific page within the ixrorex application.
   *
   * @param pageLabel  Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
   * @param navigation Unique identifier for the  page, assigned by the portal, that should be displayed on this page.
   */
  @Override
  @JavascriptInterface
  public void onNavigateToPage(String pageLabel, String navigation, String backPageLabel, String backPageData) {
    LOGGER.d("onNavigateToPage(%s, %s, %s, %s)", pageLabel, navigation, backPageLabel, backPageData);
    pageBinding.navigateToPage(pageLabel, navigation, backPageLabel, backPageData);
  }

  /**
   * JS -> Native [updateNavigationPageData] event.
   *
   * @param navigation Unique identifier for the  page, assigned by the portal, that should be displayed on this page.
   */
  @Override
  @JavascriptInterface
  public void onUpdateNavigationPageData(String navigation) {
    LOGGER.d("onUpdateNavigationPageData(%s)", navigation);
    // The value is stored before it is forwarded so that a later refresh with empty data, or a
    // reload through onPageLoaded, reuses the latest navigation.
    navigationData = navigation;
    pageBinding.updateNavigationPageData(navigation);
  }

  /**
   * JS -> Native [showErrorDialog] event.
   * <p>
   * Shows a native pop-up dialog with an error message and a button to dismiss the dialog.
   *
   * @param pageLabel Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
   * @param title     Title  text.
   * @param message   Error description.
   */
  @Override
  @JavascriptInterface
  public void onShowErrorDialog(String pageLabel, String title, String message) {
    LOGGER.w("onShowErrorDialog(%s, %s, %s)", pageLabel, title, message);
    pageBinding.showErrorDialog(pageLabel, title, message);
  }

  /**
   * JS -> Native [onModalPageOpened] event.
   * <p>
   * Lets the native app know that a portal modal page was opened.
   * Allows the native app to overlay additional views on top of the portal.
   *
   * @param pageLabel Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
   * @param options   List of options.
   */
  @Override
  @JavascriptInterface
  public void onModalPageOpened(String pageLabel, String options) {
    LOGGER.d("onModalPageOpened(%s, %s)", pageLabel, options);
    pageBinding.onModalPageOpened(pageLabel, options);
  }

  /**
   * JS -> Native [onModalPageClosed] event.
   * <p>
   * Called by the portal when a modal page is closed.
   * This allows the Ixrorex app to remove any native views that were overlaid on the portal.
   *
   * @param pageLabel Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
   */
  @Override
  @JavascriptInterface
  public void onModalPageClosed(String pageLabel) {
    LOGGER.d("onModalPageClosed(%s)", pageLabel);
    pageBinding.onModalPageClosed(pageLabel);
  }

  /**
   * JS -> Native [submitRequest] event.
   * <p>
   * The portal requests data from the network. Note that it is not the Android device that requests the date but the portal.
   * This type of communication is required to pass on some special headers like p-session.
   *
   * @param requestUrl        Request URL.
   * @param parameters        Parameters to send.
   * @param method            Method used: GET or POST.
   * @param requestIdentifier String identifying the request. Multiple parallel requests could be made.
   * @param headers           Optional headers that should be added.
   */
  @Override
  @JavascriptInterface
  public void onSubmitRequest(String requestUrl, String parameters, String method, String requestIdentifier, String headers) {
    LOGGER.d("onSubmitRequest(%s, %s, %s, %s, %s)", requestUrl, parameters, method, requestIdentifier, headers);
    // The request fields are copied as raw strings. The headers and parameters are not parsed
    // here.
    WebRequestData webRequestData = new WebRequestData();

    webRequestData.setRequestIdentifier(requestIdentifier);
    webRequestData.setRequestHeaders(headers);
    webRequestData.setRequestMethod(method);
    webRequestData.setRequestParams(parameters);
    webRequestData.setRequestUrl(requestUrl);

    // The request is handed to the binding before the keyboard is hidden. The hiding step is
    // skipped when the bridge has already been unbound.
    pageBinding.onSubmitRequest(webRequestData);

    // JavascriptInterface methods run on a WebView background thread, while unbindFromWeb can
    // clear the field from another thread. Reading the field once means the null check and the
    // call see the same object.
    WebViewMediator mediator = webViewMediator;
    if (mediator != null) {
      mediator.hideSoftKeyboard();
    }
  }

  /**
   * JS -> Native [onUserPlacedOrder]. User placed an order.
   *
   * @param data some json or another kind of data to be sent to the backend side
   */
  @Override
  @JavascriptInterface
  public void onUserPlacedOrder(String data) {
    LOGGER.d("onUserPlacedOrder(%s)", data);
    pageBinding.onUserPlacedOrder(data);
  }

  /**
   * JS -> Native [onUserCompletedOrder]. User completed an order.
   *
   * @param data some json or another kind of data to be sent to the backend side
   */
  @Override
  @JavascriptInterface
  public void onUserCompletedOrder(String data) {
    LOGGER.d("onUserCompletedOrder(%s)", data);
    pageBinding.onUserCompletedOrder(data);
  }

  ////////////
  // JSNativeToWebAPI

  /**
   * Native -> JS [onBridgeReady] event.
   * Should be called just after the Portal confirms that the bridge is loaded.
   * This call will also allow the JS code to know that the data is returned by the native app itself.
   *
   * @param pageLabel             Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
   * @param data                  List of options, platform dependent.
   * @param connectedToNetwork    true -  device is connected to a network. false - otherwise.
   * @param uiLocale              B2C user interface"Locale" - i.e. "en-US".
   * @param operatingSystem       Android or iOS.
   * @param javascriptCallback    Javascript callback.
   */
  @Override
  public void notifyBridgeReady(@NonNull String pageLabel, // Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
                                String data, //	List of options, platform dependent.
                                @NonNull Boolean connectedToNetwork, // true -  device is connected to a network. false - otherwise.
                                @NonNull String uiLocale, // B2C user interface"Locale" - i.e. "en-US".
                                @NonNull String operatingSystem, // Android or iOS.
                                String parameters, // Mediator data
                                JavascriptCallback javascriptCallback) {
    LOGGER.d("notifyBridgeReady(%s, %s, %s, %s, %s, %s, %s)", pageLabel, data, String.valueOf(connectedToNetwork), uiLocale, operatingSystem, parameters, javascriptCallback);
    // Resource interception is declared to the page before the bridge-ready event is injected. The
    // page then learns that resources are served natively before it starts running. Resource paths
    // are not pushed through sendResourcePath.
    supportsOptionalFeature(OptionalFeature.RESOURCE_INTERCEPTION, true);
    // Like every native-to-JS call below, the event is silently dropped while no mediator is
    // bound.
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_BRIDGE_READY, pageLabel, data, connectedToNetwork, uiLocale, operatingSystem, parameters), javascriptCallback);
    }
  }

  /**
   * Native -> JS [onResourcePathObtained] event. Returns the url to download a resource that was requested previously.
   *
   * @param resourceTag Local identifier of the resource that is passed to this resource after completing the request.
   * @param url         Resource that should be downloaded. Usually, a link to the image.
   * @param pathToFile  the real path to the resource.
   */
  @Override
  public void sendResourcePath(@NonNull String resourceTag, @NonNull String url, @NonNull String pathToFile) {
    LOGGER.d("sendResourcePath(%s, %s, %s)", resourceTag, url, pathToFile);
    // Resources are served by the WebView client made in configWebViewMediator, so this method
    // always throws. Native callers must not route resource paths through the bridge.
    throw new UnsupportedOperationException("The resource interception is realised via WebView client.");
  }

  /**
   * Sends the current network state data to the JS side through an event.
   *
   * @param isConnectedToNetwork true if the device is connected to some network, otherwise false.
   */
  @Override
  public void setNetworkState(@NonNull Boolean isConnectedToNetwork) {
    LOGGER.d("setNetworkState(%s)", String.valueOf(isConnectedToNetwork));
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_NETWORK_STATE_CHANGED, isConnectedToNetwork));
    }
  }

  /**
   * Native -> JS [onPageStateReceived] event. Contains the page state data requested before.
   *
   * @param pageLabel JS tag
   * @param pageState Some JSON object.
   */
  @Override
  public void loadPageState(@NonNull String pageLabel, @NonNull String pageState, @NonNull String target) {
    // The page state itself is kept out of the log. Only the label and target are written.
    LOGGER.d("loadPageState(%s, %s)", pageLabel, target);
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_PAGE_STATE_RECEIVED, pageLabel, pageState, target));
    }
  }

  /**
   * Native -> JS [onRefreshCalled] event. Call `refresh` to force refresh the portal and react to native events.
   *
   * @param data      List of options, platform dependent. When empty, the last navigation data is used.
   * @param force     When {@code true} the refresh will be forced, otherwise the data from cache may be used.
   */
  @Override
  public void refresh(@NonNull String data, @NonNull Boolean force) {
    // The logged and sent page label is the one stored by bindToWeb, not a value passed to this
    // method.
    LOGGER.d("refresh(pageLabel=%s, pageData=%s, forceTheRefresh=%s)", this.pageLabel, data, force);
    String pageData = data;
    // Both a null and an empty data string fall back to the stored navigation data. For example,
    // after the page calls updateNavigationPageData("a"), refresh("", true) sends "a" together
    // with the page label from bindToWeb.
    if (TextUtils.isEmpty(pageData)) {
      pageData = navigationData;
      LOGGER.d("using old navigation data: %s", this.navigationData);
    }
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_REFRESH_CALLED, this.pageLabel, pageData, force));
    }
  }

  /**
   * Native -> JS [onBackPressedCalled] event. On back button pressed.
   */
  @Override
  public void notifyBackPressed() {
    LOGGER.d("backPressed()");
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_BACK_PRESSED));
    }
  }

  /**
   * The code is passed to the page as the one-time-password event and is deliberately not logged.
   */
  @Override
  public void notifyCodeReceived(@NonNull String code) {
    LOGGER.d("notifyCodeReceived()");
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_ONE_TIME_PASSWORD_RECEIVED, code));
    }
  }

  /**
   * Native -> JS [onMessageReceived] event. Potentially sends some data (messages) to the portal.
   *
   * @param messageLabel JS lable.
   * @param messageData  JS data.
   */
  @Override
  public void sendMessage(@NonNull String messageLabel, @NonNull String messageData) {
    LOGGER.d("sendMessage(%s, %s)", messageLabel, messageData);
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_MESSAGE_RECEIVED, messageLabel, messageData));
    }
  }

  /**
   * Native -> JS [setOptionalFeatureSupport] method.
   * Allows to declare which optional feature the native part supports.
   * This method allows the backward compatibility between the portal and the native app and can be called at any time by the native app.
   */
  @Override
  public void supportsOptionalFeature(@NonNull OptionalFeature feature, @NonNull Boolean isSupported) {
    LOGGER.d("supportsOptionalFeature(%s, %s)", feature.name(), String.valueOf(isSupported));
    if (webViewMediator != null) {
      // The feature's enum name becomes a property name in the generated script, so it must match
      // a key of ixrorex.OPTIONAL_FEATURES on the JS side. For RESOURCE_INTERCEPTION and true this
      // yields "ixrorex.setOptionalFeatureSupport(ixrorex.OPTIONAL_FEATURES.RESOURCE_INTERCEPTION,
      // " followed by toJSArgument(true) and ");". Renaming the constant changes the emitted
      // script.
      webViewMediator.injectJavaScript("ixrorex.setOptionalFeatureSupport(ixrorex.OPTIONAL_FEATURES." + feature.name() + ", " + javascriptBuilder.toJSArgument(isSupported) + ");");
    }
  }

  /**
   * Native -> JS [onError] event.
   * <p>
   * Notifies the portal that some error has occurred.
   *
   * @param errorCode HTTP error code.
   * @param message   Original error text.
   */
  @Override
  public void sendError(@NonNull Integer errorCode, @NonNull String message) {
    LOGGER.w("sendError(%s, %s)", String.valueOf(errorCode), message);
    if (webViewMediator != null) {
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_ERROR, errorCode, message));
    }
  }

  /**
   * Native -> JS [onRequestFinished] event.
   * <p>
   * Returns data obtained from the server (in case of success).
   * Or returns and error - if {@code statusCode} is above 399.
   *
   * @param requestIdentifier Unique identifier for the  page, assigned by Ixrorex, that should be displayed on this page.
   * @param data              JSON with the result of the request.
   * @param statusCode        Status code of the response.
   * @param response          Response URL.
   * @param originalRequest   Original request URL.
   */
  @Override
  public void notifyRequestFinished(@NonNull String requestIdentifier, // Request identifier.
                                    @NonNull String data, // JSON with the result of the request.
                                    @NonNull Integer statusCode, // status code of the response.
                                    @NonNull String response, // Response URL.
                                    @NonNull String originalRequest) { // Original request URL.
    LOGGER.d("notifyRequestFinished(%s, %s, %s, %s)", requestIdentifier, String.valueOf(statusCode), response, originalRequest);
    if (webViewMediator != null) {
      // Only the response body is escaped before it is embedded as a function argument. The
      // identifier and URLs go to the builder unchanged. The body is also left out of the log.
      webViewMediator.injectJavaScript(javascriptBuilder.toJSEvent(Event.ON_REQUEST_FINISHED, requestIdentifier, javascriptBuilder.escapeJavaScriptFunctionParameter(data), statusCode, response, originalRequest));
    }
  }

  ////////////
  // PageLoadedCallback

  @Override
  public void onPageLoaded() {
    // This runs when the web client reports that the page has finished loading. It replays the
    // values stored by bindToWeb, and the navigation data may since have been replaced by
    // onUpdateNavigationPageData. The external listener fires only once the bridge-ready script
    // has executed, not when the HTML finishes loading.
    notifyBridgeReady(pageLabel, navigationData, isConnectedToNetwork, locale, OS, pageArguments, new JavascriptCallback() {
      @Override
      public void onJavascriptExecuted(String s) {
        // The listener is null if loadPage was never called, or if unbindFromWeb ran before the
        // script callback arrived. In that case the event is only logged.
        if (externalPageLoadedListener != null) {
          externalPageLoadedListener.onPageLoaded();
        } else {
          LOGGER.d("No page loaded listener provided! Consider calling JSBridge.loadPage(PageLoadedListener) with a non null listener.");
        }
      }
    });
  }

  @Override
  public String toString() {
    // The output includes navigation data and page arguments as received from the page.
    return "JSBridge{" + "navigationData='" + navigationData + '\'' + ", pageArguments='" + pageArguments + '\'' + ", pageLabel='" + pageLabel + '\'' + ", locale='" + locale + '\'' + ", isConnectedToNetwork=" + isConnectedToNetwork + ", indexHtmlFilePath='" + indexHtmlFilePath + '\'' + ", cacheDirAbsolutePath='" + cacheDirAbsolutePath + '\'' + ", webViewMediator=" + webViewMediator + "'}";
  }

}
