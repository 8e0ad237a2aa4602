/*
 * Connects the JavaScript bridge of the template pages with the native app: requests coming from
 * the bridge become work on executors, and native events are passed on to the bridge. Storage and
 * submit requests run as fresh copies of template tasks on ioToUiExecutor or webRequestExecutor,
 * with callbacks that report back to the bridge. Requests aimed at the app are wrapped in
 * Callables on uiExecutor; each reads its listener field when it runs and skips the call if that
 * field is null. Construction registers the instance with the bridge and the network monitor, and
 * unbind, on the main thread, undoes this and drops listeners.
 */
package com.ixrorex.mykyivstar.templates.api;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.network.NetworkListener;
import com.ixrorex.mykyivstar.data.network.NetworkMonitor;
import com.ixrorex.mykyivstar.data.network.NetworkState;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.presentation.init.IxrorexActionResolver;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;
import com.ixrorex.mykyivstar.templates.bridge.api.ErrorCode;
import com.ixrorex.mykyivstar.templates.data.model.WebRequestData;

import java.util.concurrent.Callable;

/**
 * Page Binding.
 */
public class PageBinding implements NetworkListener {
    /**
     * One logger per instance, obtained for this object.
     */
    private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    /**
     * Receives results, errors and state pushes; it also calls back into this binding after the
     * constructor registers it.
     */
    private final JSBridge jsBridge;
    private final Executor ioToUiExecutor;
    private final Executor uiExecutor;
    private final Executor webRequestExecutor;
    /**
     * The save, load and submit tasks are templates: each call copies them so that per-request
     * data never lands on a shared object.
     */
    private final SavePageTask savePageTask;
    private final LoadPageTask loadPageTask;
    private final PageStateLoadedCallback pageStateLoadedCallback;
    private final SavePageCallback savePageCallback;
    private final WebRequestTask webRequestTask;
    private final NetworkConnectivity networkConnectivity;

    /**
     * The listener fields are set after construction and may still be null when a queued Callable
     * runs, so every use checks them first.
     */
    private NavigationListener navigationListener;
    private PageStateLoadedListener pageStateLoadedListener;
    private SubscriptionSelectedListener subscriptionSelectedListener;
    private ErrorListener errorListener;
    private IxrorexActionResolver actionResolver;

    /**
     * Package-private, so instances come from code in this package, which supplies the executors
     * and template tasks.
     */
    PageBinding(final JSBridge jsBridge,
                final Executor ioToUiExecutor,
                final Executor uiExecutor,
                final Executor webRequestExecutor,
                final SavePageTask savePageTask,
                final LoadPageTask loadPageTask,
                final PageStateLoadedCallback pageStateLoadedCallback,
                final SavePageCallback savePageCallback,
                final WebRequestTask webRequestTask,
                final NetworkConnectivity networkConnectivity) {
        this.jsBridge = jsBridge;
        this.ioToUiExecutor = ioToUiExecutor;
        this.uiExecutor = uiExecutor;
        this.webRequestExecutor = webRequestExecutor;
        this.savePageTask = savePageTask;
        this.loadPageTask = loadPageTask;
        this.pageStateLoadedCallback = pageStateLoadedCallback;
        this.savePageCallback = savePageCallback;
        this.webRequestTask = webRequestTask;
        this.networkConnectivity = networkConnectivity;

        // Registering here means the bridge and the network monitor hold this instance until
        // unbind; without a later unbind, network changes keep reaching the bridge.
        jsBridge.setPageBinding(this);
        NetworkMonitor.get().registerNetworkListener(this);
    }

    /**
     * Load the Page.
     *
     * @param pageLoadedListener the Page Loaded Listener
     */
    public void loadPage(PageLoadedListener pageLoadedListener) {
        LOGGER.d("loadPage(pageLoadedListener=%s)", pageLoadedListener);
        jsBridge.loadPage(pageLoadedListener);
    }

    /**
     * Ask for a Refresh to the Page.
     */
    public void refresh(@NonNull String data, @NonNull Boolean forceTheRefresh) {
        LOGGER.d("refresh");
        // Clears pending notifications on webRequestExecutor, the executor that carries submit
        // results, before the bridge is told to refresh.
        webRequestExecutor.cancelAllNotifications();
        jsBridge.refresh(data, forceTheRefresh);
    }

    /**
     * Notify the Back button has been pressed.
     */
    public void notifyBackPressed() {
        LOGGER.d("notifyBackPressed");
        jsBridge.notifyBackPressed();
    }

    /**
     * @param code activation code
     */
    public void notifyCodeReceived(@NonNull String code) {
        LOGGER.d("notifyCodeReceived");
        jsBridge.notifyCodeReceived(code);
    }

    /**
     * Unbind the Api.
     */
    public void unbind() {
        // Main thread only: calling from any other thread throws UnsupportedOperationException
        // before anything is unregistered.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new UnsupportedOperationException("Unbind must be called on the Main Thread.");
        }
        LOGGER.d("unbind()");
        NetworkMonitor.get().unregisterNetworkListener(this);
        jsBridge.unbindFromWeb();
        // After these are cleared, UI Callables still queued find null and do nothing; the
        // page-state and subscription-selected listeners are left as they are.
        navigationListener = null;
        errorListener = null;
        actionResolver = null;
    }

    /**
     * Bind the App Navigation Listener.
     *
     * @param navigationListener the Navigation Listener.
     */
    public void setNavigationListener(@NonNull NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setPageStateListener(@NonNull PageStateLoadedListener pageStateLoadedListener) {
        this.pageStateLoadedListener = pageStateLoadedListener;
    }

    public void setSubscriptionSelectedListener(@NonNull SubscriptionSelectedListener subscriptionSelectedListener) {
        this.subscriptionSelectedListener = subscriptionSelectedListener;
    }

    public void setErrorListener(@NonNull ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Bind the App Action Resolver.
     *
     * @param actionResolver the Action Resolver.
     */
    public void setActionResolver(@NonNull IxrorexActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    /**
     * Save the page state.
     *
     * @param pageLabel the Page Label.
     * @param pageState the Page State.
     */
    public void savePageState(final String pageLabel, final String pageState) {
        // A new task per call keeps concurrent saves from overwriting each other's label and state
        // on the shared template.
        SavePageTask savePageTask = new SavePageTask(this.savePageTask);
        savePageTask.setPageLabel(pageLabel);
        savePageTask.setPageState(pageState);
        // The result goes to a new SavePageCallback bound to the bridge, not to the
        // savePageCallback field.
        ioToUiExecutor.execute(new SavePageCallback(jsBridge), savePageTask);
        // Queued on uiExecutor as a separate job, not chained to the save, so the listener is
        // notified without waiting for the save result.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (pageStateLoadedListener != null) {
                    pageStateLoadedListener.onPageStateLoaded();
                }
                return null;
            }
        });
    }

    /**
     * Load the page state.
     *
     * @param pageLabel the Page Label.
     * @param tag       the Page Tag.
     */
    public void loadPageState(String pageLabel, String tag) {
        // Callback and task are both new per call; the callback carries label and tag so the
        // loaded state can be matched to its request on the bridge.
        PageStateLoadedCallback pageStateLoadedCallback = new PageStateLoadedCallback(jsBridge);
        LoadPageTask loadPageTask = new LoadPageTask(this.loadPageTask);
        pageStateLoadedCallback.setPageLabel(pageLabel);
        pageStateLoadedCallback.setTag(tag);
        // The label must be set before execute, since the task reads it only when call runs.
        loadPageTask.setPageLabel(pageLabel);
        ioToUiExecutor.execute(pageStateLoadedCallback, loadPageTask);
    }

    /**
     * Send error to Native.
     *
     * @param pageLabel    the Page Label.
     * @param errorMessage the Error message.
     */
    public void sendError(final String pageLabel, final String errorMessage) {
        // The error page is shown on the UI executor; with no error listener bound the error is
        // dropped silently.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (errorListener != null) {
                    errorListener.showErrorPage(pageLabel, errorMessage);
                }
                return null;
            }
        });
    }

    /**
     * Open URL in External Browser.
     *
     * @param url the URL.
     */
    public void openExternalBrowser(final String url) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    navigationListener.openPageInExternalBrowser(url);
                }
                return null;
            }
        });
    }

    /**
     * Open URL in Internal Browser.
     *
     * @param url the URL.
     */
    public void openInternalBrowser(final String url) {
        // Same path as openExternalBrowser, only a different navigation listener method.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    navigationListener.openPageInInternalBrowser(url);
                }
                return null;
            }
        });
    }

    /**
     * Ask to navigate to a page.
     *
     * @param pageLabel     the Page Label.
     * @param pageData      the page data.
     * @param backPageLabel the back page label.
     * @param backPageData  the back page data.
     */
    public void navigateToPage(final String pageLabel,
                               final String pageData,
                               final String backPageLabel,
                               final String backPageData) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    // The Page is built inside the Callable, and only when a navigation listener
                    // exists, so no Page is created after unbind.
                    Page page = Page.getTemplatePage(pageLabel);
                    page.setNavigationData(pageData);
                    page.setBackPageLabel(backPageLabel);
                    page.setBackPageData(backPageData);
                    navigationListener.navigateToPage(page);
                }
                return null;
            }
        });
    }

    /**
     * Update the NavigationPage Data.
     *
     * @param pageData the page data.
     */
    public void updateNavigationPageData(final String pageData) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    navigationListener.updateNavigationPageData(pageData);
                }
                return null;
            }
        });
    }

    /**
     * Obtain local resource for URL. Not supported; reports an error to the bridge.
     *
     * @param tag the Resource Tag.
     * @param url the Resource URL.
     */
    public void obtainPathForResource(String tag, String url) {
        // Answers at once on the calling thread; the code sent is the ordinal of
        // UNSUPPORTED_OPERATION, so it depends on the declaration order of ErrorCode.
        jsBridge.sendError(ErrorCode.UNSUPPORTED_OPERATION.ordinal(), "obtainPathForResource(tag, url) not supported on Android because URL interception is enabled.");
    }

    /**
     * Ask to show an error dialog to App.
     *
     * @param pageLabel    the Page Label.
     * @param errorTitle   the Error Title.
     * @param errorMessage the Error message.
     */
    public void showErrorDialog(final String pageLabel, final String errorTitle, final String errorMessage) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (errorListener != null) {
                    errorListener.showErrorDialog(pageLabel, errorTitle, errorMessage);
                }
                return null;
            }
        });
    }

    /**
     * Notify that a Modal Page has been opened.
     *
     * @param pageLabel the Modal Page Label.
     * @param pageData  the Modal Page Data
     */
    public void onModalPageOpened(final String pageLabel, final String pageData) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    // Unlike navigateToPage, only navigation data is set; no back page label or
                    // data.
                    Page page = Page.getTemplatePage(pageLabel);
                    page.setNavigationData(pageData);
                    navigationListener.onModalPageOpened(page);
                }
                return null;
            }
        });
    }

    /**
     * Notify that a Modal Page has been closed.
     *
     * @param pageLabel the Page Label.
     */
    public void onModalPageClosed(final String pageLabel) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    // Built from the label alone, with no navigation data.
                    Page page = Page.getTemplatePage(pageLabel);
                    navigationListener.onModalPageClosed(page);
                }
                return null;
            }
        });
    }

    /**
     * Ask to Submit a Form request.
     *
     * @param webRequestData the Web Request Data.
     */
    public void onSubmitRequest(WebRequestData webRequestData) {
        // The callback is given the request identifier and URL so the bridge can tell which
        // submission a result or error belongs to.
        WebRequestCallback webRequestCallback = new WebRequestCallback(jsBridge);
        webRequestCallback.setRequestIdentifier(webRequestData.getRequestIdentifier());
        webRequestCallback.setRequestUrl(webRequestData.getRequestUrl());

        // Copied from the template like the save and load tasks, then given this request's data.
        WebRequestTask webRequestTask = new WebRequestTask(this.webRequestTask);
        webRequestTask.setWebRequestData(webRequestData);

        // Checked once at submit time; without a network the request is never queued.
        if (networkConnectivity.isNetworkAvailable()) {
            webRequestExecutor.execute(webRequestCallback, webRequestTask);
        } else {
            LOGGER.w("No Internet. cannot perform submit request.");
            // The offline error is sent straight to the callback on the calling thread, not
            // through any executor.
            webRequestCallback.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }

    @Override
    public void onNetworkStateChange(NetworkState networkState) {
        // Only NetworkState.ON maps to true; any other state, or null, gives false, since
        // ON.equals(null) is false.
        jsBridge.setNetworkState(NetworkState.ON.equals(networkState));
    }

    /**
     * Inform the App that the User Session is expired
     */
    public void onSessionExpired() {
        // Session expiry is left to the action resolver; after unbind it is null and the event is
        // ignored.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.onSessionExpiredAction();
                }
                return null;
            }
        });
    }

    /**
     * Inform the App that user wants to Logout.
     */
    public void onLogoutCalled() {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.onLogoutCalled();
                }
                return null;
            }
        });
    }

    public void onSubscriptionSelected(final String data) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Both listeners are notified in the same Callable, in this order; the
                // subscription listener gets no data, only the action resolver gets the string.
                if (subscriptionSelectedListener != null) {
                    subscriptionSelectedListener.onSubscriptionSelected();
                }
                if (actionResolver != null) {
                    actionResolver.onSubscriptionSelected(data);
                }
                return null;
            }
        });
    }


    /**
     * Unlike onSubscriptionSelected, this reaches only the action resolver.
     */
    public void onSubscriptionUpdated(final String data) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.onSubscriptionUpdated(data);
                }
                return null;
            }
        });
    }

    /**
     * Ask the App to open the Settings screen.
     */
    public void onNavigateToSettings() {
        // Settings navigation goes through the navigation listener, not the action resolver.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    navigationListener.navigateToSettings();
                }
                return null;
            }
        });
    }

    /**
     * Ask the App to open the Shops screen.
     */
    public void onNavigateToShopLocator() {
        // Same pattern as onNavigateToSettings, calling navigateToShops.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (navigationListener != null) {
                    navigationListener.navigateToShops();
                }
                return null;
            }
        });
    }

    /**
     * Import contacts called
     */
    public void onImportContactsCalled() {
        // Contact import, image upload and export go to the action resolver and are skipped if it
        // is null.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.importContacts();
                }
                return null;
            }
        });
    }

    /**
     * Upload Image called
     */
    public void onUploadImageCalled(final String data) {
        // The data string is passed to uploadImage unchanged.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.uploadImage(data);
                }
                return null;
            }
        });
    }

    /**
     * Export contacts called
     */
    public void onExportContactsCalled() {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.exportContacts();
                }
                return null;
            }
        });
    }

    /**
     * Templates update required
     */
    public void onTemplatesUpdateRequired() {
        // The update request runs on the UI executor like the other app-facing events.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.onTemplatesUpdateRequired();
                }
                return null;
            }
        });
    }

    /**
     * Order events pass their data string unchanged to the action resolver on the UI executor.
     */
    public void onUserPlacedOrder(final String data) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.onUserPlacedOrder(data);
                }
                return null;
            }
        });
    }

    /**
     * Same as onUserPlacedOrder, but calls onUserCompletedOrder.
     */
    public void onUserCompletedOrder(final String data) {
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (actionResolver != null) {
                    actionResolver.onUserCompletedOrder(data);
                }
                return null;
            }
        });
    }
}
