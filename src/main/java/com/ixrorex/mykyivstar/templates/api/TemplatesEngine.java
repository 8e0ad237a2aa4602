/*
 * Builds and holds the single process-wide templates engine: start wires file and manifest
 * storage, three HTTP request executors, manifest download controllers and a finite state machine
 * whose actions drive resource validation, update checks, merging and readiness, then hands an
 * initialization task to the background executor. The static instance is set only after the
 * argument checks in createTemplatesEngine pass, and stop clears it so start can run again. Once
 * created, bindWebView attaches a WebView to a page through a JS bridge that shares the engine's
 * executors, page repository, on-demand resource provider and HTTP cache directory.
 */
package com.ixrorex.mykyivstar.templates.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.http.RequestFactory;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.Executors;
import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.fsm.FiniteStateMachine;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;
import com.ixrorex.mykyivstar.templates.bridge.WebViewMediator;
import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptBuilder;
import com.ixrorex.mykyivstar.templates.bridge.webclient.WebClientFactory;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.CacheInfo;
import com.ixrorex.mykyivstar.templates.data.persistence.FileStorage;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestPersistence;
import com.ixrorex.mykyivstar.templates.data.persistence.ManifestResourcePersistence;
import com.ixrorex.mykyivstar.templates.data.persistence.PageRepository;
import com.ixrorex.mykyivstar.templates.data.persistence.db.SQLitePageRepository;
import com.ixrorex.mykyivstar.templates.domain.RawResourcesController;
import com.ixrorex.mykyivstar.templates.domain.ResourceProvider;
import com.ixrorex.mykyivstar.templates.domain.fsm.CheckForDefaultResourcesAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.CheckForUpdatesAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.DownloadingTemporaryResourcesAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.ErrorAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.MergingAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.ReadyAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.ResourcesValidationAction;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMEvent;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMEventListener;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMManifestListener;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMState;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMTransitionEngineFactory;
import com.ixrorex.mykyivstar.templates.domain.manifest.DownloadManifestCallback;
import com.ixrorex.mykyivstar.templates.domain.manifest.DownloadManifestEntriesCallback;
import com.ixrorex.mykyivstar.templates.domain.manifest.DownloadManifestEntryTaskFactory;
import com.ixrorex.mykyivstar.templates.domain.manifest.DownloadManifestTask;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestController;
import com.ixrorex.mykyivstar.templates.domain.manifest.ManifestEntryController;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class TemplatesEngine {
    /**
     * Name of the HTTP cache subdirectory created under the context's cache directory by
     * setupCache.
     */
    public static final String TEMPLATES_ENGINE_CACHE = "TemplatesEngineCache";
    /**
     * Applied only to the no-cache executor that downloads the manifest and its entries; the
     * cached executor and the no-retry executor are not given this count.
     */
    public static final int RETRY_COUNT = 3;

    /**
     * Null before a successful createTemplatesEngine and again after stop; a non-null value makes
     * any further createTemplatesEngine call throw.
     */
    static TemplatesEngine instance;

    private final Executor uiToUiExecutor;
    private final Executor ioToUiExecutor;
    private final Executor webRequestExecutor;
    /**
     * Despite its name, this slot receives the cancelable background executor, because of the
     * argument order in createTemplatesEngine.
     */
    private final Executor ioToComputationExecutor;

    private final TemplatesEngineInitializationTask templatesEngineInitializationTask;
    private final ManifestResourcePersistence manifestResourcePersistence;
    private final ManifestPersistence manifestPersistence;
    private final PageRepository pageRepository;
    private final ResourceProvider resourceProvider;
    private final CacheInfo cacheInfo;
    /**
     * Used only by the WebRequestTask built in bindWebView, so page-initiated web requests are
     * neither cached nor retried.
     */
    private final OkHttpRequestExecutor requestExecutorWithoutCacheWithoutRetry;
    private final RequestFactory requestFactory;
    private final TemplatesEngineConfiguration templatesEngineConfiguration;

    /**
     * Private so that instances come only from createTemplatesEngine; note the parameter order
     * puts ioToUiExecutor before ioToComputationExecutor, which callers must match.
     */
    private TemplatesEngine(TemplatesEngineConfiguration templatesEngineConfiguration,
                            TemplatesEngineInitializationTask templatesEngineInitializationTask,
                            Executor uiToUiExecutor,
                            Executor ioToUiExecutor, Executor ioToComputationExecutor,
                            Executor webRequestExecutor,
                            PageRepository pageRepository,
                            ResourceProvider resourceProvider,
                            ManifestResourcePersistence manifestResourcePersistence,
                            ManifestPersistence manifestPersistence,
                            CacheInfo cacheInfo,
                            OkHttpRequestExecutor requestExecutorWithoutCacheWithoutRetry,
                            RequestFactory requestFactory) {
        this.templatesEngineInitializationTask = templatesEngineInitializationTask;

        this.uiToUiExecutor = uiToUiExecutor;
        this.ioToComputationExecutor = ioToComputationExecutor;
        this.webRequestExecutor = webRequestExecutor;
        this.pageRepository = pageRepository;
        this.ioToUiExecutor = ioToUiExecutor;
        this.resourceProvider = resourceProvider;
        this.manifestResourcePersistence = manifestResourcePersistence;
        this.manifestPersistence = manifestPersistence;
        this.cacheInfo = cacheInfo;
        this.templatesEngineConfiguration = templatesEngineConfiguration;
        this.requestExecutorWithoutCacheWithoutRetry = requestExecutorWithoutCacheWithoutRetry;
        this.requestFactory = requestFactory;
    }

    /**
     * Starts the Templates Engine.
     *
     * @param context             - the Android {@link Context}.
     * @param templatesEngineConfiguration - the TemplatesEngineConfiguration includes information necessary
     *                                     to download the manifest and its dependencies.
     * @param creationListener    - the listener that will be notified when the initialization operation
     *                            has finished
     * @throws IllegalStateException    if the library is already initialized. The initialization operation
     *                                  should be run only once per app lifecycle.
     * @throws IllegalArgumentException if the serverEndpoint argument is missing
     */
    public static void start(@NonNull Context context,
                             @NonNull TemplatesEngineConfiguration templatesEngineConfiguration,
                             @NonNull final CreationListener creationListener) throws IllegalStateException, IllegalArgumentException {
        // The cast requires the application object to be an IxrorexApplication, otherwise a
        // ClassCastException is thrown before anything is built.
        final NetworkConnectivity networkConnectivity =
                ((IxrorexApplication) context.getApplicationContext()).getNetworkConnectivity();
        final ManifestPersistence manifestPersistence = new ManifestPersistence(context);
        FileStorage fileStorage = new FileStorage(context);
        final ManifestResourcePersistence manifestResourcePersistence = new ManifestResourcePersistence(fileStorage, context);
        Executors executors = templatesEngineConfiguration.getExecutors();
        Executor uiToUiExecutor = executors.getUiToUiExecutor();
        Executor backgroundExecutor = executors.getCancelableBackgroundExecutor();
        Executor ioToUiExecutor = executors.getIoToUiExecutor();
        Executor webRequestExecutor = executors.getWebRequestExecutor();
        // Wraps the caller's listener together with the UI executor; the state-machine listener
        // and the initialization task report through this wrapper.
        final ProxyCreationListener proxyCreationListener = new ProxyCreationListener(creationListener, uiToUiExecutor);
        PageRepository pageRepository = new SQLitePageRepository(context.getApplicationContext());
        // Only describes the cache location and size; nothing is created on disk here.
        CacheInfo cacheInfo = setupCache(context);
        TemplatesFSMState defaultState = TemplatesFSMState.DEFAULT;
        TemplatesFSMEvent defaultEvent = TemplatesFSMEvent.DEFAULT_RESOURCE_CHECK;

        // create a general purpose requestExecutor able to perform requests with caching
        DynatraceController dynatraceController = IxrorexApplication.getDynatraceController();
        // Cached executor backs the on-demand resource provider and the initialization task, so
        // resources fetched while pages run can be served from the HTTP cache.
        OkHttpRequestExecutor requestExecutorWithCache = new OkHttpRequestExecutor(cacheInfo,
                templatesEngineConfiguration.getCookieJar(),
                templatesEngineConfiguration.getRequestHeaders(),
                dynatraceController);

        // create a request executor suitable for automatic operations: post-loading manifest and its resources
        OkHttpRequestExecutor requestExecutorWithoutCache = new OkHttpRequestExecutor(
                templatesEngineConfiguration.getCookieJar(),
                templatesEngineConfiguration.getRequestHeaders(),
                dynatraceController);
        // Manifest and entry downloads run automatically in the background, so transient failures
        // are retried up to RETRY_COUNT times.
        requestExecutorWithoutCache.setRetryCount(RETRY_COUNT);

        // Same cookie jar and headers as the other two executors, but without a cache and without
        // a retry count.
        OkHttpRequestExecutor requestExecutorWithoutCacheWithoutRetry = new OkHttpRequestExecutor(
                templatesEngineConfiguration.getCookieJar(),
                templatesEngineConfiguration.getRequestHeaders(),
                dynatraceController);

        // the factory for all the requests executed by a RequestExecutor instance
        RequestFactory requestFactory = new RequestFactory();
        // Persists downloaded entries; its manifest listener is attached later, once the state
        // machine exists.
        final DownloadManifestEntriesCallback downloadManifestEntriesCallback = new DownloadManifestEntriesCallback(manifestResourcePersistence, manifestPersistence);
        // Two providers share one request factory but differ in executor: on-demand requests are
        // cached, manifest entry requests are uncached and retried.
        final ResourceProvider onDemandResourceProvider = new ResourceProvider(requestExecutorWithCache, requestFactory);
        final ResourceProvider manifestEntryResourceProvider = new ResourceProvider(requestExecutorWithoutCache, requestFactory);
        // Entry download tasks resolve their resources against the configured server endpoint.
        final DownloadManifestEntryTaskFactory downloadManifestEntriesTaskFactory = new DownloadManifestEntryTaskFactory(manifestResourcePersistence,
                manifestEntryResourceProvider, templatesEngineConfiguration.getServerEndpoint());
        final ManifestEntryController manifestEntriesController = ManifestEntryController.newManifestEntryController(manifestPersistence, manifestResourcePersistence,
                downloadManifestEntriesCallback, downloadManifestEntriesTaskFactory, backgroundExecutor, networkConnectivity);

        // Setup ManifestController
        final DownloadManifestCallback downloadManifestCallback = new DownloadManifestCallback(manifestEntriesController, manifestPersistence);
        // The manifest is fetched from the server endpoint plus manifest path using the uncached,
        // retrying executor.
        final DownloadManifestTask downloadManifestTask = new DownloadManifestTask(templatesEngineConfiguration.getServerEndpoint(),
                templatesEngineConfiguration.getManifestPath(), requestExecutorWithoutCache, requestFactory);
        // Shared by every FSM action below, so all of them act on the same manifest state and
        // background executor.
        final ManifestController manifestController = new ManifestController(manifestPersistence, manifestResourcePersistence,
                downloadManifestCallback,
                downloadManifestTask,
                manifestEntriesController, backgroundExecutor, networkConnectivity);

        // Created before the engine exists; createTemplatesEngine hands it the instance
        // afterwards.
        final TemplatesEngineStateMachineListener templatesEngineStateMachineListener =
                new TemplatesEngineStateMachineListener(proxyCreationListener);

        // setup FSM actions
        ResourcesValidationAction resourcesValidationAction = new ResourcesValidationAction(manifestController);
        CheckForUpdatesAction checkForUpdatesAction = new CheckForUpdatesAction(manifestController);
        MergingAction mergingAction = new MergingAction(manifestController);
        DownloadingTemporaryResourcesAction downloadingTemporaryResourcesAction = new DownloadingTemporaryResourcesAction(manifestController);
        CheckForDefaultResourcesAction checkForDefaultResourcesAction = new CheckForDefaultResourcesAction(manifestController);

        // Setup raw resources controller
        final RawResourcesController rawResourcesController;
        // If the raw resources directory cannot be set up, the error goes straight to the caller's
        // listener, not the proxy, and start returns without creating an instance or running the
        // argument checks.
        try {
            rawResourcesController = new RawResourcesController(fileStorage, manifestResourcePersistence.getResourcesDir());
        } catch (TemplatesEngineException e) {
            creationListener.onError(e);
            return;
        }

        // Only the ready and error actions report outward through the state-machine listener; the
        // ready action also gets the raw resources controller.
        ReadyAction readyAction = new ReadyAction(templatesEngineStateMachineListener, rawResourcesController);
        ErrorAction errorAction = new ErrorAction(templatesEngineStateMachineListener);

        TemplatesFSMTransitionEngineFactory templatesFSMTransitionEngineFactory = new TemplatesFSMTransitionEngineFactory(
                resourcesValidationAction,
                checkForUpdatesAction,
                readyAction, errorAction, mergingAction, downloadingTemporaryResourcesAction,
                checkForDefaultResourcesAction);
        // The machine starts in DEFAULT; the first event, DEFAULT_RESOURCE_CHECK, is fired later
        // by the initialization task.
        FiniteStateMachine<TemplatesFSMState, TemplatesFSMEvent, Action> finiteStateMachine =
                new FiniteStateMachine<>(templatesFSMTransitionEngineFactory.create(), defaultState);
        // Actions are built before the machine (the factory needs them), so their event listener
        // can only be set afterwards; each action must have it before the initialization task
        // runs.
        TemplatesFSMEventListener templatesFSMEventListener = new TemplatesFSMEventListener(finiteStateMachine);
        resourcesValidationAction.setEventListener(templatesFSMEventListener);
        checkForUpdatesAction.setEventListener(templatesFSMEventListener);
        mergingAction.setEventListener(templatesFSMEventListener);
        downloadingTemporaryResourcesAction.setEventListener(templatesFSMEventListener);
        readyAction.setEventListener(templatesFSMEventListener);
        errorAction.setEventListener(templatesFSMEventListener);
        checkForDefaultResourcesAction.setEventListener(templatesFSMEventListener);

        // Lets manifest callbacks feed events into the machine and reach the error and
        // temporary-download actions directly.
        final TemplatesFSMManifestListener templatesFSMManifestListener =
                new TemplatesFSMManifestListener(finiteStateMachine, errorAction, downloadingTemporaryResourcesAction);
        downloadManifestEntriesCallback.setManifestListener(templatesFSMManifestListener);
        downloadManifestCallback.setManifestListener(templatesFSMManifestListener);
        manifestController.setManifestListener(templatesFSMManifestListener);

        // Holds the machine, the proxy listener, the cached executor and the first event it will
        // send.
        final TemplatesEngineInitializationTask templatesEngineInitializationTask =
                new TemplatesEngineInitializationTask(finiteStateMachine, proxyCreationListener,
                        requestExecutorWithCache, defaultEvent);

        // All objects above, including the SQLite page repository, are constructed before the
        // single-instance and endpoint checks, so a second start still builds them before it
        // throws.
        createTemplatesEngine(templatesEngineConfiguration, templatesEngineInitializationTask,
                backgroundExecutor, uiToUiExecutor, ioToUiExecutor, webRequestExecutor,
                templatesEngineStateMachineListener, pageRepository, onDemandResourceProvider,
                manifestResourcePersistence, manifestPersistence, cacheInfo,
                requestExecutorWithoutCacheWithoutRetry, requestFactory);
    }

    /**
     * Package-private entry that validates and publishes the instance, then schedules
     * initialization.
     */
    static void createTemplatesEngine(TemplatesEngineConfiguration templatesEngineConfiguration,
                                      TemplatesEngineInitializationTask templatesEngineInitializationTask,
                                      Executor backgroundExecutor, Executor uiToUiExecutor, Executor ioToUiExecutor,
                                      Executor webRequestExecutor,
                                      TemplatesEngineStateMachineListener templatesEngineStateMachineListener,
                                      PageRepository pageRepository,
                                      ResourceProvider resourceProvider,
                                      ManifestResourcePersistence manifestResourcePersistence,
                                      ManifestPersistence manifestPersistence,
                                      CacheInfo cacheInfo,
                                      OkHttpRequestExecutor requestExecutorWithoutCacheWithoutRetry,
                                      RequestFactory requestFactory) {
        if (instance != null) {
            throw new IllegalStateException("Library already initialized! TemplatesEngine.start(...) should be called only once!");
        }
        // TextUtils.isEmpty rejects both a null and a zero-length endpoint.
        if (TextUtils.isEmpty(templatesEngineConfiguration.getServerEndpoint())) {
            throw new IllegalArgumentException("The provided serverEndpoint should represent a String URL. It cannot be null or empty");
        }
        // backgroundExecutor is passed in the ioToComputationExecutor position of the constructor.
        instance = new TemplatesEngine(templatesEngineConfiguration, templatesEngineInitializationTask,
                uiToUiExecutor, ioToUiExecutor, backgroundExecutor, webRequestExecutor, pageRepository,
                resourceProvider, manifestResourcePersistence, manifestPersistence, cacheInfo,
                requestExecutorWithoutCacheWithoutRetry, requestFactory);
        // Done before scheduling the task so the listener already holds the engine when the
        // machine reports back.
        templatesEngineStateMachineListener.setTemplatesEngine(instance);
        // Initialization runs off the calling thread; start returns before the creation listener
        // is notified.
        backgroundExecutor.execute(instance.templatesEngineInitializationTask);
    }

    @NonNull
    private static CacheInfo setupCache(Context context) {
        File httpCacheDir = new File(context.getCacheDir(), TEMPLATES_ENGINE_CACHE);
        // 10 * 1024 * 1024 = 10,485,760 bytes, the maximum size of the on-disk HTTP cache.
        long httpCacheSizeInBytes = 10 * 1024 * 1024;
        return new CacheInfo(httpCacheDir, httpCacheSizeInBytes);
    }

    /**
     * Each call builds a fresh bridge, mediator, tasks and callbacks, while executors, the page
     * repository, the cached resource provider and the no-retry executor are shared across all
     * bindings.
     */
    public PageBinding bindWebView(Context context, WebView webView, Page page, String language) {
        NetworkConnectivity networkConnectivity =
                ((IxrorexApplication) context.getApplicationContext()).getNetworkConnectivity();
        // Stored on the shared configuration, so the language of the most recent binding is what
        // later reads of the configuration see.
        templatesEngineConfiguration.setLanguage(language);
        final WebClientFactory webClientFactory =
                new WebClientFactory(context, templatesEngineConfiguration.getServerEndpoint());
        JavascriptBuilder javascriptBuilder = new JavascriptBuilder();
        // The mediator posts WebView work through the UI executor and uses the configuration's
        // cookies controller.
        WebViewMediator webViewMediator = new WebViewMediator(webView, uiToUiExecutor, templatesEngineConfiguration.getCookiesController());
        // The bridge loads the stored index.html and is told the HTTP cache directory path,
        // alongside the cached on-demand resource provider.
        JSBridge jsBridge = new JSBridge(manifestResourcePersistence.getIndexHtmlPath(),
                cacheInfo.getCacheDir().getAbsolutePath(),
                webClientFactory, resourceProvider, javascriptBuilder);
        // Network availability is sampled once here, at bind time, and passed to the page with its
        // label, navigation data and arguments.
        jsBridge.bindToWeb(webViewMediator, networkConnectivity.isNetworkAvailable(),
                templatesEngineConfiguration.getLanguage(),
                page.getPageLabel(),
                page.getNavigationData(), page.getArguments());

        // Save and load tasks use the same repository that clearSavedPageState empties.
        SavePageTask savePageTask = new SavePageTask(pageRepository);
        LoadPageTask loadPageTask = new LoadPageTask(pageRepository);
        SavePageCallback savePageCallback = new SavePageCallback(jsBridge);
        PageStateLoadedCallback pageStateLoadedCallback = new PageStateLoadedCallback(jsBridge);
        // Page web requests go to the configured server endpoint through the uncached,
        // non-retrying executor and also receive the telephony state controller.
        WebRequestTask webRequestTask = new WebRequestTask(requestExecutorWithoutCacheWithoutRetry,
                requestFactory, templatesEngineConfiguration.getServerEndpoint(),
                templatesEngineConfiguration.getTelephonyStateController());
        // The binding receives three executors: I/O-to-UI for page state, UI-to-UI for bridge
        // work, and the web request executor for web requests.
        return new PageBinding(jsBridge, ioToUiExecutor, uiToUiExecutor, webRequestExecutor, savePageTask,
                loadPageTask, pageStateLoadedCallback, savePageCallback, webRequestTask,
                networkConnectivity);
    }

    /**
     * Returns a fixed literal, not a value read from the manifest or build configuration.
     */
    public String getLibraryVersion() {
        return "2.2.9";
    }

    /**
     * Read from manifest persistence, so its result depends on which manifest was last stored.
     */
    public String getExtendedConfiguration() {
        return manifestPersistence.getManifestExtendedConfiguration();
    }

    public void clearSavedPageState() {
        pageRepository.clear();
    }

    /**
     * Deletes the whole HTTP cache directory and ignores failures; it is the same directory the
     * cached request executor writes to.
     */
    public void clearCachedOnDemandResources() {
        FileUtils.deleteQuietly(cacheInfo.getCacheDir());
    }

    /**
     * Does nothing when no engine exists; otherwise cancels pending notifications on three
     * executors and drops the instance.
     */
    public static void stop() {
        if (instance != null) {
            // The ioToComputationExecutor cancelled here is the background executor that ran
            // initialization.
            instance.ioToUiExecutor.cancelAllNotifications();
            instance.ioToComputationExecutor.cancelAllNotifications();
            instance.uiToUiExecutor.cancelAllNotifications();
            // Clearing the instance is what allows start to be called again; bindings already
            // returned keep their own references.
            instance = null;
        }
    }
}
