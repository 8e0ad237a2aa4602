/*
 * Runs the app's startup sequence for the hosting activity. It reads the launch intent for a
 * widget or deep-link request, starts the templates engine behind a splash screen, shows login,
 * and after login routes to the subscriptions page and then the tabs. Results reach this object
 * through the listener methods it implements, roughly in this order: engine ready, login,
 * onInitFinished, subscription or tab request, onTabDataRetrieved. The widget and link fields are
 * shared across these callbacks and are cleared by resetExtraFlow once the tabs are shown. Each
 * failure callback shows a refreshable error page whose retry runs the failed step again.
 */
package com.ixrorex.mykyivstar.presentation.init;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.IxrorexConfig;
import com.ixrorex.mykyivstar.data.TelephonyStateController;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.IxrorexExtendedConfiguration;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.contacts.ContactsController;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionListener;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionsController;
import com.ixrorex.mykyivstar.domain.tabs.TabConfig;
import com.ixrorex.mykyivstar.domain.tabs.TabListener;
import com.ixrorex.mykyivstar.domain.tabs.TabsController;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.login.IxrorexLoginListener;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.logout.IxrorexUserDataDelegate;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentController;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;
import com.ixrorex.mykyivstar.pushnotifications.PushController;
import com.ixrorex.mykyivstar.templates.api.CreationListener;
import com.ixrorex.mykyivstar.templates.api.Page;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngine;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngineConfiguration;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

/**
 * Implements the engine, login, subscription and tab listener interfaces so one object receives
 * the result of every startup stage; the activity used as context is inherited from
 * ActivityContextHolder.
 */
public class IxrorexInitializer extends ActivityContextHolder
        implements CreationListener, IxrorexLoginListener, SubscriptionListener, TabListener {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(IxrorexInitializer.class);

    /**
     * Package id opened in the store when login fails with NOT_ACCEPTABLE and the user accepts the
     * install dialog.
     */
    private static final String B2B_APPLICATION_ID = "com.ixrorex.b2b";
    /**
     * A VIEW intent counts as a deep link only when its data host equals this value.
     */
    private static final String SCREEN = "screen";
    /**
     * Query parameter of the deep link whose value becomes pageExtra, the page handed to showTabs.
     */
    private static final String ID = "id";

    private final NavigationController navigationController;
    private final SubscriptionsController subscriptionsController;
    private final LocaleController localeController;
    private final Context appContext;
    private final DialogController dialogController;
    private final WidgetController widgetController;
    private final TabsController tabsController;
    private final IxrorexCookiesController ixrorexCookiesController;
    private final IxrorexUserDataDelegate ixrorexUserDataDelegate;
    private final ErrorController errorController;
    private final PushController pushController;
    private final ContactsController contactsController;
    private final IxrorexPersistence ixrorexPersistence;
    private final FragmentController fragmentController;
    private final IxrorexExecutors ixrorexExecutors;
    private TelephonyStateController telephonyStateController;

    /**
     * Both labels come from the extended configuration and stay null until onTemplatesEngineReady,
     * so subscription and recharge navigation is valid only after that.
     */
    private String subscriptionsPageLabel;
    private String rechargePageLabel;

    /**
     * When true, start() shows login even if a previous screen could otherwise be kept.
     */
    private boolean isOpenAppFromWidgetFlow;
    private boolean showRechargePage;

    /**
     * Stays null until onTemplatesEngineReady and is set back to null by stopTemplatesEngine;
     * start() and onPause read null as "engine not initialized".
     */
    private TemplatesEngine templatesEngine;

    /**
     * Non-null means widget flow, as isWidgetFlowWithSubscription tests.
     */
    private Subscription subscriptionFromWidget;
    /**
     * A non-empty value means link flow, as isLinkFlow tests; it can also be replaced by
     * rechargePageLabel before the tabs are shown.
     */
    private String pageExtra;

    public IxrorexInitializer(NavigationController navigationController, SubscriptionsController subscriptionsController,
                               LocaleController localeController, Context appContext, DialogController dialogController,
                               WidgetController widgetController, TabsController tabsController, IxrorexCookiesController ixrorexCookiesController,
                               ErrorController errorController, IxrorexUserDataDelegate ixrorexUserDataDelegate, PushController pushController,
                               ContactsController contactsController, IxrorexPersistence ixrorexPersistence,
                               FragmentController fragmentController, IxrorexExecutors ixrorexExecutors,
                               TelephonyStateController telephonyStateController) {
        this.navigationController = navigationController;
        this.subscriptionsController = subscriptionsController;
        this.localeController = localeController;
        this.appContext = appContext;
        this.dialogController = dialogController;
        this.widgetController = widgetController;
        this.tabsController = tabsController;
        this.ixrorexCookiesController = ixrorexCookiesController;
        this.errorController = errorController;
        this.ixrorexUserDataDelegate = ixrorexUserDataDelegate;
        this.pushController = pushController;
        this.contactsController = contactsController;
        this.ixrorexPersistence = ixrorexPersistence;
        this.fragmentController = fragmentController;
        this.ixrorexExecutors = ixrorexExecutors;
        this.telephonyStateController = telephonyStateController;
    }

    /**
     * Drops any widget or link data before starting, so old intent extras cannot drive navigation.
     */
    public void initFromHistory() {
        LOGGER.i("initFromHistory()");
        resetExtraFlow();
        start();
    }

    /**
     * The widget check runs first, so an intent with IsWidgetFlow true that also carries a screen
     * link follows the widget path.
     */
    public void initNew() {
        LOGGER.i("initNew(context=%s)", context.getClass().getSimpleName());

        isOpenAppFromWidgetFlow = hasWidgetExtra();
        if (isOpenAppFromWidgetFlow) {
            subscriptionFromWidget = getSubscriptionExtra();
            showRechargePage = hasRechargeExtra();

            // Clear received data for the next intents
            clearIntent();
        } else if (hasDeepLinkExtra()) {
            // For example, data with host screen and query id=abc sets pageExtra to "abc"; a link
            // without id gives null, so isLinkFlow stays false.
            pageExtra = context.getIntent().getData().getQueryParameter(ID);

            // Clear received data for the next intents
            clearIntent();
        } else {
            // Neither case applies, so values left from an earlier launch are cleared before
            // start() reads them.
            resetExtraFlow();
        }
        start();
    }

    private boolean hasWidgetExtra() {
        Intent intent = context.getIntent();
        // A missing extra reads as false, so only an explicit true starts the widget flow.
        return intent != null && intent.getBooleanExtra("IsWidgetFlow", false);
    }

    private Subscription getSubscriptionExtra() {
        Intent intent = context.getIntent();
        // Gives null when there is no intent or the extra is absent; in that case
        // isWidgetFlowWithSubscription stays false even though the widget flag is set.
        return intent != null
                ? (Subscription) intent.getParcelableExtra("SubscriptionExtra") : null;
    }

    private boolean hasRechargeExtra() {
        Intent intent = context.getIntent();
        return intent != null && intent.getBooleanExtra("RechargeExtra", false);
    }

    private boolean hasDeepLinkExtra() {
        Intent intent = context.getIntent();
        // All conditions must hold: the VIEW action, data present, and the data host equal to
        // "screen".
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getData() != null && SCREEN.equals(intent.getData().getHost());
    }

    /**
     * Method must be called
     * only after {@code isOpenAppFromWidgetFlow} and {@code subscriptionFromWidget} initialization.
     */
    private void start() {
        // First run: the engine does not exist yet, so it must be created before login can be
        // shown.
        if (templatesEngine == null) {
            LOGGER.v("Starting Templates engine init.");
            BaseFragment currentPage = fragmentController.getCurrentPage(context);
            LOGGER.v("currentPage=%s", currentPage);
            // With no page shown, the engine starts at once; otherwise it starts only inside the
            // removal callback, after every fragment has been removed.
            if (currentPage == null) {
                navigationController.showSplash();
                initializeTemplatesEngine();
            } else {
                fragmentController.removeAllFragments(context, new Runnable() {
                    @Override
                    public void run() {
                        LOGGER.v("onAllFragmentsRemoved()");
                        navigationController.showSplash();
                        initializeTemplatesEngine();
                    }
                });
            }
        } else {
            // Engine already exists: decide whether to show login again or keep the screen now on
            // display.
            boolean userLoggedIn = ixrorexPersistence.isUserLoggedIn();
            LOGGER.v("userLoggedIn=%s", userLoggedIn);
            LOGGER.v("isOpenAppFromWidgetFlow=%s", isOpenAppFromWidgetFlow);

            BaseFragment currentPage = fragmentController.getCurrentPage(context);

            // Login is shown if any of these holds: no logged-in user, no page, an error page on
            // top, widget flow, or link flow. Going through login leads to onLoginSuccessfully and
            // onInitFinished, which is where the widget and link data are used.
            if (!userLoggedIn || (currentPage == null
                    || currentPage.getFragmentTag().equals(RefreshableErrorFragment.class.getSimpleName()))
                    || isOpenAppFromWidgetFlow || isLinkFlow()) {
                LOGGER.v("Showing login.");
                // Prevents a second login from being stacked on one already shown.
                if (currentPage != null && currentPage.getFragmentTag().equals(LoginFragment.class.getSimpleName())) {
                    LOGGER.v("Login fragment is already displayed.");
                } else {
                    navigationController.showSplash();
                    navigationController.showLogin(false, false);
                }
            } else {
                // Nothing is navigated here; the existing fragments stay as they are.
                LOGGER.i("Previous app state should be restored.");
            }
        }
    }

    @Override
    public void onTemplatesEngineReady(TemplatesEngine templatesEngine) {
        LOGGER.i("onTemplatesEngineReady()");
        // Stored before login is requested, so a later start() takes the existing-engine branch
        // and onPause no longer stops it.
        this.templatesEngine = templatesEngine;
        ixrorexUserDataDelegate.setTemplatesEngine(templatesEngine);

        // The back-button icon and both page labels are read here; onInitFinished and
        // onTabDataRetrieved rely on them.
        String extendedConfigurationJson = templatesEngine.getExtendedConfiguration();
        IxrorexExtendedConfiguration config = IxrorexExtendedConfiguration.fromJson(extendedConfigurationJson);
        tabsController.setBackButtonIconName(config.getFirstPageActionButtonIcon());
        subscriptionsPageLabel = config.getFirstPageLabel();
        rechargePageLabel = config.getWidgetRechargeLabel();

        navigationController.showLogin(false, false);
    }

    @Override
    public void onError(TemplatesEngineException exception) {
        LOGGER.e("Failed to initialize TemplatesEngine!!!", exception);
        navigationController.hideSplash();
        // Only NO_INTERNET gets a message; any other error passes null to the error page.
        String errorMessage = exception.getAppError().equals(AppError.NO_INTERNET) ?
                context.getString(R.string.no_internet_connection) : null;
        // Retry shows the splash and runs the whole engine initialization again; the results again
        // arrive in onTemplatesEngineReady or onError.
        errorController.showRefreshableErrorPage(errorMessage, false, new Runnable() {
            @Override
            public void run() {
                LOGGER.i("TemplatesEngineError - retry()");
                navigationController.showSplash();
                initializeTemplatesEngine();
            }
        }, false);
    }

    @Override
    public void onLoginSuccessfully(boolean isManualLogin) {
        LOGGER.i("onLoginSuccessfully()");
        // Push and contact syncing start only when each feature is enabled.
        if (pushController.isNotificationEnabled()) {
            pushController.startPushwooshClient();
            pushController.retrieveUserTagsData();
        }
        if (contactsController.isAutomaticImportExportEnabled()) {
            contactsController.startAutomaticImportExport();
        }
        // Widgets are refreshed only after a manual login, not after an automatic one.
        if (isManualLogin) {
            widgetController.updateWidgets(false);
        }
        onInitFinished();
    }

    @Override
    public void onLoginDisplayed() {
        LOGGER.v("onLoginDisplayed()");
        navigationController.hideSplash();
    }

    @Override
    public void onLoginFailed(IxrorexException failureCause, final boolean showLoginButton,
                              final boolean wasLogoutPerformed, final boolean doForceRefresh) {
        LOGGER.w("onLoginFailed()", failureCause);
        dialogController.dismiss();
        // NO_INTERNET gives the localized message. NOT_ACCEPTABLE with a non-empty server message
        // gives that message. Anything else gives null; for example, NOT_ACCEPTABLE with an empty
        // message gives null.
        String errorMessage = failureCause.getAppError().equals(AppError.NO_INTERNET) ?
                context.getString(R.string.no_internet_connection) :
                failureCause.getAppError().equals(AppError.NOT_ACCEPTABLE)
                        && !TextUtils.isEmpty(failureCause.getAppErrorMessage()) ?
                        failureCause.getAppErrorMessage() : null;
        // Retry repeats login with the same logout and force-refresh flags, which are final so the
        // Runnable can capture them.
        errorController.showRefreshableErrorPage(errorMessage, showLoginButton, new Runnable() {
            @Override
            public void run() {
                LOGGER.i("LoginFailed - retry()");
                navigationController.showSplash();
                navigationController.showLogin(wasLogoutPerformed, doForceRefresh);
            }
        }, false);
        // NOT_ACCEPTABLE also shows a dialog whose button opens the store page for the other
        // application, on top of the error page.
        if (AppError.NOT_ACCEPTABLE.equals(failureCause.getAppError())) {
            errorController.showErrorDialog(context.getString(R.string.install), null,
                    context.getString(R.string.b2b_message),
                    new Runnable() {
                        @Override
                        public void run() {
                            openMarket();
                        }
                    });
        }
        // The splash is hidden only after the error page and any dialog have been requested.
        navigationController.hideSplash();
    }

    /**
     * Chooses where to go after login: widget flow, link flow with a stored subscription, or the
     * normal subscriptions page.
     */
    public void onInitFinished() {
        LOGGER.i("onLanguageInitFinished()");
        Subscription existentSubscription = ixrorexPersistence.getSubscription();
        // The widget flow is checked before the link flow, so a widget subscription wins if both
        // are present.
        if (isWidgetFlowWithSubscription()) {
            // If we have stored subscription from widget, we need to fill subscription pages.
            LOGGER.v("Widget flow. subscriptionFromWidget=%s", subscriptionFromWidget);
            // Adds the subscriptions page only when it is missing, so restoring into an existing
            // stack does not duplicate it.
            if (!fragmentController.isFragmentAdded(context, subscriptionsPageLabel)) {
                navigationController.showSubscriptions(Page.getTemplatePage(subscriptionsPageLabel), false);
            }
            LOGGER.v("existentSubscription=%s", existentSubscription);
            // When the subscription matches the stored one, tab data is requested directly.
            // Otherwise the widget subscription is selected, and onSubscriptionResult requests
            // tabs when it is called.
            if (existentSubscription != null && existentSubscription.equals(subscriptionFromWidget)) {
                LOGGER.v("Subscription from widget is the same with currentSubscription");
                tabsController.retrieveTabsData();
            } else {
                LOGGER.v("Selecting new subscription.");
                subscriptionsController.newSubscriptionSelected(subscriptionFromWidget);
            }
        } else if (existentSubscription != null && isLinkFlow()) {
            if (!fragmentController.isFragmentAdded(context, subscriptionsPageLabel)) {
                navigationController.showSubscriptions(Page.getTemplatePage(subscriptionsPageLabel), false);
            }
            tabsController.retrieveTabsData();
        } else {
            LOGGER.v("Normal flow.");
            navigationController.hideSplash();
            // Unlike the two branches above, no tab data is requested here.
            navigationController.showSubscriptions(Page.getTemplatePage(subscriptionsPageLabel), true);
        }
    }

    @Override
    public void onSubscriptionResult() {
        LOGGER.v("onSubscriptionResult()");
        tabsController.retrieveTabsData();
    }

    @Override
    public void onSubscriptionError(ExecutionException exception) {
        LOGGER.e("Subscription init failed.", exception);
        dialogController.dismiss();
        navigationController.hideSplash();
        String errorMessage = exception.getAppError().equals(AppError.NO_INTERNET) ?
                context.getString(R.string.no_internet_connection) : null;
        // Retry steps back one screen, off the error page, then repeats the request with the
        // subscription selected before.
        errorController.showRefreshableErrorPage(errorMessage, false, new Runnable() {
            @Override
            public void run() {
                LOGGER.i("Subscription Request Failed - retry()");
                navigationController.navigateBackCount(1);
                subscriptionsController.retryWithPreviuslySelectedSubscription();
            }
        }, true);
    }

    @Override
    public void onTabDataRetrieved(TabConfig tabConfig) {
        LOGGER.v("onTabDataRetrieved()");
        dialogController.dismiss();
        // The recharge request overrides any deep-link page: pageExtra is replaced with the
        // recharge label from the configuration.
        if (showRechargePage) {
            pageExtra = rechargePageLabel;
        }
        navigationController.showTabs(tabConfig, pageExtra);
        navigationController.hideSplash();
        // Clears the flags only after showTabs has used pageExtra, so later starts follow the
        // normal flow.
        resetExtraFlow();
    }

    @Override
    public void onTabError(ExecutionException exception) {
        LOGGER.e("Failed to retrieved tabs data.", exception);
        dialogController.dismiss();
        navigationController.hideSplash();
        String errorMessage = exception.getAppError().equals(AppError.NO_INTERNET) ?
                context.getString(R.string.no_internet_connection) : null;
        // Retry steps back one screen and requests the tab data again; the result comes back
        // through onTabDataRetrieved or onTabError.
        errorController.showRefreshableErrorPage(errorMessage, false, new Runnable() {
            @Override
            public void run() {
                LOGGER.i("Tab Data Retrieval Failed - retry()");
                navigationController.navigateBackCount(1);
                tabsController.retrieveTabsData();
            }
        }, true);
    }

    public void onPause() {
        LOGGER.v("onPause()");
        // Stop templates engine init process if it has not finished yet
        if (templatesEngine == null) {
            LOGGER.i("Stopping templates engine.");
            // The engine field is set only in onTemplatesEngineReady, so pausing during
            // initialization cancels the engine start that is still in progress.
            TemplatesEngine.stop();
        }
    }

    public void initializeTemplatesEngine() {
        LOGGER.i("initializeTemplatesEngine()");
        // The engine is configured with the current application language; the cookie controller is
        // passed for two constructor parameters.
        TemplatesEngineConfiguration config = new TemplatesEngineConfiguration(
                "/ecare/configuration/manifest",
                "https://app-portal.example",
                localeController.getCurrentApplicationLocale().getLanguage(),
                ixrorexCookiesController,
                ixrorexCookiesController,
                ixrorexExecutors,
                telephonyStateController);
        config.setRequestHeaders(IxrorexConfig.REQUEST_HEADERS);
        // Passing this as the listener sends the outcome to onTemplatesEngineReady or onError.
        TemplatesEngine.start(appContext, config, this);
    }

    public void onTemplatesUpdate() {
        LOGGER.i("onTemplatesUpdate()");

        // The dialog's only button restarts the application so the updated templates are loaded.
        dialogController.showDialog(context, context.getString(R.string.ok), "",
                context.getString(R.string.templates_update_msg), new Runnable() {
                    @Override
                    public void run() {
                        LOGGER.i("User-click ok button on UpdatesAvailable dialog.");
                        restartApplication();
                    }
                }, false);
    }

    public void restartApplication() {
        // The engine is stopped and the activity recreated only after every fragment has been
        // removed, inside the removal callback.
        fragmentController.removeAllFragments(context, new Runnable() {
            @Override
            public void run() {
                stopTemplatesEngine();
                context.recreate();
            }
        });
    }

    public void stopTemplatesEngine() {
        LOGGER.i("stopTemplatesEngine()");
        // Notifications are cancelled before the engine stops; setting the field to null makes
        // start() treat the engine as uninitialized again.
        ixrorexExecutors.cancelNotifications();
        TemplatesEngine.stop();
        templatesEngine = null;
    }

    public TemplatesEngine getTemplatesEngine() {
        return templatesEngine;
    }

    public boolean isWidgetFlowWithSubscription() {
        return subscriptionFromWidget != null;
    }

    public boolean isLinkFlow() {
        // TextUtils.isEmpty treats both null and "" as no link.
        return !TextUtils.isEmpty(pageExtra);
    }

    public void resetExtraFlow() {
        LOGGER.d("resetExtraFlow()");
        isOpenAppFromWidgetFlow = false;

        subscriptionFromWidget = null;
        showRechargePage = false;

        pageExtra = null;

        // Clear data received for the new intents
        clearIntent();
    }

    /**
     * Clear data received, from the previous intents for the new intents.
     */
    private void clearIntent() {
        Intent currentIntent = context.getIntent();
        if (currentIntent != null) {
            // Replacing the extras with those of an empty Intent removes every extra, and clearing
            // the data removes the deep-link URI, so later checks on this intent find no widget or
            // link request.
            currentIntent.replaceExtras(new Intent());
            currentIntent.setData(null);
        }
    }

    /**
     * Open application on market of Google Play.
     */
    private void openMarket() {
        try {
            // Tries the store app's market scheme first; if no activity handles it,
            // ActivityNotFoundException falls back to the store's web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + B2B_APPLICATION_ID)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + B2B_APPLICATION_ID)));
        }
    }
}
