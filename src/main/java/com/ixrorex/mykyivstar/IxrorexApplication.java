/*
 * Application subclass that, when the process starts, builds one instance of each app-wide
 * controller, wires them together by hand, and then exposes them through getters to screens,
 * widgets and other components. onCreate first sets up crash reporting, analytics and the logger.
 * It then creates the shared building blocks: persistence over a private SharedPreferences file,
 * network connectivity, cookies, executors, and the dialog, fragment and error controllers. These
 * are passed into the feature controllers. Several controllers depend on each other in a cycle, so
 * those links are closed with setters after both sides exist. Every getter returns null until
 * onCreate has run.
 */
package com.ixrorex.mykyivstar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.ixrorex.mykyivstar.data.TelephonyStateController;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.browser.BrowserController;
import com.ixrorex.mykyivstar.domain.contacts.ContactsController;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.logout.LogoutController;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionsController;
import com.ixrorex.mykyivstar.domain.tabs.TabsController;
import com.ixrorex.mykyivstar.domain.upload.UploadController;
import com.ixrorex.mykyivstar.domain.widgets.RemoteViewsUpdater;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.domain.widgets.WidgetViewUpdater;
import com.ixrorex.mykyivstar.presentation.actionbar.ToolbarController;
import com.ixrorex.mykyivstar.presentation.analytics.IxrorexAnalytics;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.init.IxrorexActionResolver;
import com.ixrorex.mykyivstar.presentation.init.IxrorexInitializer;
import com.ixrorex.mykyivstar.presentation.logout.IxrorexUserDataDelegate;
import com.ixrorex.mykyivstar.presentation.logout.SessionExpirationHandler;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentController;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.otp.OtpController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;
import com.ixrorex.mykyivstar.presentation.shops.ShopsController;
import com.ixrorex.mykyivstar.pushnotifications.PushController;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngine;

import io.fabric.sdk.android.Fabric;

public class IxrorexApplication extends Application {
    /**
     * Name of the private SharedPreferences file behind IxrorexPersistence. Renaming it would make
     * the app start from an empty store and ignore values saved under the old name.
     */
    private static final String PREF_NAME = "IxrorexPrefs";

    /**
     * Assigned in initializeLogger. onCreate logs right after that call, so initializeLogger must
     * run before the first logger use.
     */
    protected IxrorexLogger logger;

    private PushController pushController;
    private WidgetController widgetController;
    private WidgetViewUpdater widgetViewUpdater;
    private TabsController tabsController;
    private ToolbarController toolbarController;
    private NavigationController navigationController;
    private FragmentController fragmentController;
    private DialogController dialogController;
    private IxrorexInitializer ixrorexInitializer;
    private IxrorexPersistence ixrorexPersistence;
    private IxrorexCookiesController ixrorexCookiesController;
    private IxrorexExecutors ixrorexExecutors;
    private ContactsController contactsController;
    private SubscriptionsController subscriptionsController;
    private LogoutController logoutController;
    private IxrorexActionResolver ixrorexActionResolver;
    private ShopsController shopsController;
    private BrowserController browserController;
    private UploadController uploadController;
    private ErrorController errorController;
    private IxrorexAnalytics ixrorexAnalytics;
    private NetworkConnectivity networkConnectivity;
    private SessionExpirationHandler sessionExpirationHandler;
    private OtpController otpController;
    /**
     * Held in a static field so getLocaleController works without an Application reference. It
     * stays null until onCreate assigns it.
     */
    private static LocaleController localeController;
    /**
     * Static for the same reason as localeController. It is read by the static
     * getDynatraceController.
     */
    private static DynatraceController dynatraceController;

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters here. Analytics must exist before ShopsController is built, because
        // ixrorexAnalytics is passed into it; otherwise ShopsController would receive null. The
        // logger must exist before the logger.i call below.
        initializeCrashlytics();
        initializeAnalytics();
        initializeLogger();

        logger.i("onCreate");

        // Set before the controllers below, because most network-backed controllers take it as a
        // constructor argument.
        dynatraceController = DynatraceController.getInstance();

        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // This single persistence instance is shared by nearly every controller, so they all read
        // and write the same preferences file.
        ixrorexPersistence = new IxrorexPersistence(sharedPreferences);
        networkConnectivity = new NetworkConnectivity(this);
        ixrorexCookiesController = new IxrorexCookiesController(this);

        // Created empty and filled through setters once the widget, push and contacts controllers
        // exist. It is then handed to the initializer and the logout controller.
        IxrorexUserDataDelegate ixrorexUserDataDelegate = new IxrorexUserDataDelegate();

        fragmentController = new FragmentController();
        errorController = new ErrorController();
        dialogController = new DialogController();
        otpController = OtpController.newOtpController(ixrorexPersistence);
        // The handler needs the logout and navigation controllers, which are created later. They
        // are attached through setters near the end of onCreate.
        sessionExpirationHandler = new SessionExpirationHandler(fragmentController,dialogController,ixrorexPersistence);
        ixrorexExecutors = new IxrorexExecutors();
        localeController = LocaleController.newLocaleController(ixrorexPersistence);

        browserController = BrowserController.newBrowserController(ixrorexPersistence, sessionExpirationHandler, ixrorexCookiesController, ixrorexExecutors, dialogController, networkConnectivity, dynatraceController);
        uploadController = UploadController.newUploadController(ixrorexPersistence, sessionExpirationHandler, errorController, ixrorexCookiesController, ixrorexExecutors, dynatraceController);
        pushController = PushController.newPushController(ixrorexPersistence, sessionExpirationHandler, ixrorexCookiesController, ixrorexExecutors, networkConnectivity, dynatraceController);
        widgetController = WidgetController.newWidgetController(this, ixrorexPersistence, sessionExpirationHandler, ixrorexCookiesController, ixrorexExecutors, networkConnectivity, dynatraceController);
        // Widget rendering is a two-way link: both updaters take widgetController, and
        // widgetController receives widgetViewUpdater through the setter just below.
        RemoteViewsUpdater remoteViewsUpdater = new RemoteViewsUpdater(getApplicationContext(),widgetController);
        widgetViewUpdater = new WidgetViewUpdater(remoteViewsUpdater,widgetController);
        widgetController.setWidgetViewUpdater(widgetViewUpdater);
        contactsController = new ContactsController(this,errorController,ixrorexPersistence,dialogController,fragmentController);

        ixrorexUserDataDelegate.setWidgetController(widgetController);
        ixrorexUserDataDelegate.setPushController(pushController);
        ixrorexUserDataDelegate.setIxrorexPersistence(ixrorexPersistence);
        ixrorexUserDataDelegate.setContactsController(contactsController);

        toolbarController = new ToolbarController();
        // Tab and subscription controllers get their listener, the initializer, only after it is
        // built further down.
        tabsController = TabsController.newTabsController(ixrorexPersistence, sessionExpirationHandler, ixrorexCookiesController, ixrorexExecutors, networkConnectivity, dynatraceController);
        subscriptionsController = SubscriptionsController.newSubscriptionsController(ixrorexPersistence, sessionExpirationHandler, errorController, ixrorexCookiesController, ixrorexExecutors, localeController, networkConnectivity, dynatraceController);
        navigationController = NavigationController.newNavigationController(fragmentController, dialogController, toolbarController, networkConnectivity);
        // ixrorexAnalytics here is the instance created by initializeAnalytics at the start of
        // onCreate.
        shopsController = ShopsController.newShopsController(sessionExpirationHandler,ixrorexCookiesController,toolbarController,navigationController, dialogController, ixrorexExecutors, ixrorexAnalytics, networkConnectivity, dynatraceController);
        // errorController was constructed before navigationController existed, so its navigation
        // and dialog links are attached here.
        errorController.setNavigationController(navigationController);
        errorController.setDialogController(dialogController);

        TelephonyStateController telephonyStateController = new TelephonyStateController(this);
        // The initializer takes this Application as one of its collaborators, along with almost
        // every controller built so far. It is also the owner of the templates engine exposed by
        // getTemplatesEngine.
        ixrorexInitializer = new IxrorexInitializer(
                navigationController,
                subscriptionsController,
                localeController,
                this,
                dialogController,
                widgetController,
                tabsController,
                ixrorexCookiesController,
                errorController,
                ixrorexUserDataDelegate,
                pushController,
                contactsController,
                ixrorexPersistence,
                fragmentController,
                ixrorexExecutors,
                telephonyStateController
        );

        // The initializer acts as the listener for both subscription and tab events. These
        // controllers were built before it, so the listener is attached afterwards.
        subscriptionsController.setSubscriptionListener(ixrorexInitializer);
        tabsController.setTabListener(ixrorexInitializer);

        // Built after the user-data delegate is fully populated and navigationController exists,
        // since both are constructor arguments.
        logoutController = LogoutController.newLogoutController(
                ixrorexUserDataDelegate,
                sessionExpirationHandler,
                ixrorexCookiesController,
                ixrorexExecutors,
                ixrorexPersistence,
                navigationController,
                networkConnectivity,
                dynatraceController);

        // Closes the loop between navigation and logout; navigationController was created before
        // logoutController.
        navigationController.setLogoutController(logoutController);

        // Completes the session expiration handler's dependencies, which could not be passed to
        // its constructor.
        sessionExpirationHandler.setLogoutController(logoutController);
        sessionExpirationHandler.setNavigationController(navigationController);

        // Built last, because it needs the initializer and the logout controller, which only now
        // both exist.
        ixrorexActionResolver = IxrorexActionResolver.newActionResolver(
                subscriptionsController,
                logoutController,
                dialogController,
                sessionExpirationHandler,
                contactsController,
                uploadController,
                toolbarController,
                fragmentController,
                dynatraceController,
                ixrorexInitializer
        );

        logger.i("IxrorexApplication created.");
    }

    protected void initializeLogger(){
        // The build type is compared ignoring case. Only a "qa" build enables WebView remote
        // debugging and DEBUG logging. Every other build type uses RELEASE logging.
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("qa")) {
            // setWebContentsDebuggingEnabled exists only from API level 19 (KITKAT), so older
            // devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            IxrorexLogger.setBuildType(IxrorexLogger.BuildType.DEBUG);
        } else {
            IxrorexLogger.setBuildType(IxrorexLogger.BuildType.RELEASE);
        }

        // The static build type is set before the shared logger instance is fetched.
        logger = IxrorexLogger.getInstance(this);
    }

    @Override
    public void onTerminate() {
        // The null check covers the case where onCreate stopped before the initializer was
        // created. Android calls onTerminate only in emulated process environments, never on
        // production devices.
        if(ixrorexInitializer != null) {
            ixrorexInitializer.stopTemplatesEngine();
        }
        super.onTerminate();
    }

    protected void initializeCrashlytics() {
        // Registers the Crashlytics kit with Fabric. It is the first step of onCreate, so failures
        // in the rest of startup can be reported.
        Fabric.with(this, new Crashlytics());
    }

    protected void initializeAnalytics() {
        // Stores the shared analytics instance in a field that ShopsController and
        // getIxrorexAnalytics rely on.
        ixrorexAnalytics = IxrorexAnalytics.getInstance(this);
    }

    public ToolbarController getToolbarController() {
        return toolbarController;
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    public TabsController getTabsController() {
        return tabsController;
    }

    public ShopsController getShopsController() {
        return shopsController;
    }

    public FragmentController getFragmentController() {
        return fragmentController;
    }

    public IxrorexActionResolver getIxrorexActionResolver() {
        return ixrorexActionResolver;
    }

    public WidgetController getWidgetController() {
        return widgetController;
    }

    public WidgetViewUpdater getWidgetViewUpdater() {
        return widgetViewUpdater;
    }

    public DialogController getDialogController() {
        return dialogController;
    }

    public PushController getPushController() {
        return pushController;
    }

    public ErrorController getErrorController() { return errorController; }

    public SessionExpirationHandler getSessionExpirationHandler() {
        return sessionExpirationHandler;
    }

    public IxrorexInitializer getIxrorexInitializer() {
        return ixrorexInitializer;
    }

    public IxrorexPersistence getIxrorexPersistence() {
        return ixrorexPersistence;
    }

    public ContactsController getContactsController() {
        return contactsController;
    }

    public IxrorexCookiesController getIxrorexCookiesController() {
        return ixrorexCookiesController;
    }

    public IxrorexExecutors getIxrorexExecutors() {
        return ixrorexExecutors;
    }

    public SubscriptionsController getSubscriptionsController() {
        return subscriptionsController;
    }

    public BrowserController getBrowserController() {
        return browserController;
    }

    public LogoutController getLogoutController() {
        return logoutController;
    }

    public UploadController getUploadController() {
        return uploadController;
    }

    public IxrorexAnalytics getIxrorexAnalytics() {
        return ixrorexAnalytics;
    }

    public TemplatesEngine getTemplatesEngine() {
        // Delegates to the initializer rather than holding its own field. Calling it before
        // onCreate has created the initializer throws a NullPointerException.
        return ixrorexInitializer.getTemplatesEngine();
    }

    public NetworkConnectivity getNetworkConnectivity() {
        return networkConnectivity;
    }

    public OtpController getOtpController() {
        return otpController;
    }

    /**
     * Static accessor, returning null until onCreate has assigned the field.
     */
    public static DynatraceController getDynatraceController() {
        return dynatraceController;
    }

    /**
     * Static accessor for the locale controller built from persistence in onCreate.
     */
    public static LocaleController getLocaleController() {
        return localeController;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On any configuration change, such as rotation or a locale switch, home-screen widgets
        // are redrawn, but only when at least one is added. widgetController is used without a
        // null check, relying on onCreate having already built it.
        if(widgetController.areWidgetsAdded()) {
            widgetController.updateAllWidgets();
        }
    }
}
