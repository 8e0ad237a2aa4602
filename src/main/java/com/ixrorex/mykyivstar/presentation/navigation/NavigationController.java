/*
 * Routes the app between screens by asking FragmentController to replace, pop or remove fragments
 * in the content and splash frames, and answers callbacks from the toolbar, the template engine,
 * logout, shop filters and the in-app browsers. The constructor registers this object as the
 * toolbar's back, refresh, close and logout listener, so toolbar taps arrive at the matching
 * on...Pressed methods. A counter of open modal pages is shared by the modal callbacks, onPause,
 * onBackPressed and the browser and page navigation methods: the toolbar and tabs are hidden when
 * it rises from zero and shown again when it returns to zero. setLogoutController must be called
 * before the toolbar logout button is used, and the inherited context must be set before the
 * screen methods run. Launching an external browser, another app or its store page is also done
 * here.
 */
package com.ixrorex.mykyivstar.presentation.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.IxrorexExtendedConfiguration;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.data.model.ShopsFilter;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.browser.BrowserHandlingListener;
import com.ixrorex.mykyivstar.domain.logout.LogoutController;
import com.ixrorex.mykyivstar.domain.logout.LogoutListener;
import com.ixrorex.mykyivstar.domain.shops.FilterSelectionListener;
import com.ixrorex.mykyivstar.domain.tabs.TabConfig;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.actionbar.OnBackPressedListener;
import com.ixrorex.mykyivstar.presentation.actionbar.OnClosePressedListener;
import com.ixrorex.mykyivstar.presentation.actionbar.OnLogoutPressedListener;
import com.ixrorex.mykyivstar.presentation.actionbar.OnRefreshPressedListener;
import com.ixrorex.mykyivstar.presentation.actionbar.ToolbarController;
import com.ixrorex.mykyivstar.presentation.browser.CasBrowserFragment;
import com.ixrorex.mykyivstar.presentation.browser.InnerBrowserFragment;
import com.ixrorex.mykyivstar.presentation.error.RefreshableErrorFragment;
import com.ixrorex.mykyivstar.presentation.login.LoginFragment;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;
import com.ixrorex.mykyivstar.presentation.settings.SettingsFragment;
import com.ixrorex.mykyivstar.presentation.shops.ShopsFilterFragment;
import com.ixrorex.mykyivstar.presentation.shops.ShopsFilterSelectionFragment;
import com.ixrorex.mykyivstar.presentation.shops.ShopsFragment;
import com.ixrorex.mykyivstar.presentation.splash.SplashFragment;
import com.ixrorex.mykyivstar.presentation.tabs.TabsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetConfigurationPageFragment;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetSelectSubscriptionScreenFragment;
import com.ixrorex.mykyivstar.templates.api.Page;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngine;

import java.util.ArrayList;

public class NavigationController extends ActivityContextHolder implements com.ixrorex.mykyivstar.templates.api.NavigationListener, OnBackPressedListener, OnRefreshPressedListener, OnClosePressedListener, LogoutListener, FilterSelectionListener, BrowserHandlingListener, OnLogoutPressedListener {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(NavigationController.class);
    private static final String VEON_PACKAGE = "com.veon.veon";
    /**
     * Page id that navigateToExtraPage sends to the native shops screen instead of building a
     * template page from it.
     */
    private static final String SHOP_LOCATOR = "shop-locator";
    /**
     * How many modal pages are reported open right now; it never goes below zero, because
     * onModalPageClosed only decrements a positive value.
     */
    private int numberOfDisplayedModals = 0;

    private final FragmentController fragmentController;

    private final ToolbarController toolbarController;

    private final DialogController dialogController;

    private final NetworkConnectivity networkConnectivity;

    /**
     * Not set by the constructor; onToolbarLogoutPressed calls it directly, so setLogoutController
     * has to run before the logout button can be pressed.
     */
    private LogoutController logoutController;

    /**
     * Optional observer; every use is guarded by a null check, so leaving it unset only silences
     * the notifications.
     */
    private ModalListener modalListener;

    /**
     * Read only by showVeonDialogIfNeeded; false until setShowVeonDialog changes it.
     */
    private boolean showVeonDialog;

    /**
     * The toolbar listeners are registered before the fields are assigned, which is harmless
     * because toolbar callbacks can only arrive after construction returns.
     */
    NavigationController(@NonNull FragmentController fragmentController,
                         @NonNull ToolbarController toolbarController,
                         @NonNull DialogController dialogController,
                         @NonNull NetworkConnectivity networkConnectivity) {
        toolbarController.setOnBackPressedListener(this);
        toolbarController.setOnRefreshListener(this);
        toolbarController.setOnClosePressedListener(this);
        toolbarController.setOnLogoutPressedListener(this);

        this.fragmentController = fragmentController;
        this.toolbarController = toolbarController;
        this.dialogController = dialogController;
        this.networkConnectivity = networkConnectivity;

    }

    /**
     * Takes the dialog controller before the toolbar controller, the reverse of the constructor's
     * order, and swaps them back when forwarding.
     */
    public static NavigationController newNavigationController(@NonNull FragmentController fragmentController,
                                                               @NonNull DialogController dialogController,
                                                               @NonNull ToolbarController toolbarController,
                                                               @NonNull NetworkConnectivity networkConnectivity) {
        return new NavigationController(fragmentController, toolbarController, dialogController, networkConnectivity);
    }

    public void setLogoutController(LogoutController logoutController) {
        this.logoutController = logoutController;
    }

    public void setModalListener(ModalListener modalListener) {
        this.modalListener = modalListener;
    }

    /**
     * Shows the dialog only when the flag from setShowVeonDialog is true; the flag is not reset
     * here, so each call with the flag set shows the dialog again.
     */
    public void showVeonDialogIfNeeded() {
        if (showVeonDialog) {
            displayVeonDialog();
        }
    }

    public void setShowVeonDialog(boolean showVeonDialog) {
        this.showVeonDialog = showVeonDialog;
    }

    /**
     * Fragments are tagged with their simple class name, so the presence check and popToTarget
     * both look up the tabs screen by that tag. If it already exists the screen pops back to it,
     * dropping anything above it, and tabConfig is ignored; the page id is applied only in
     * onNavigationFinished, once the tabs fragment is on top again.
     */
    public void showTabs(TabConfig tabConfig, final String pageId) {
        LOGGER.i("showTabs()");
        if (fragmentController.isFragmentAdded(context, TabsFragment.class.getSimpleName())) {
            LOGGER.v("Fragment already added -> pop to target");
            fragmentController.popToTarget(context, TabsFragment.class.getSimpleName(), new NavigationListener() {
                @Override
                public void onNavigationFinished() {
                    TabsFragment tabsFragment = (TabsFragment) fragmentController.getFragmentByTag(
                            context, TabsFragment.class.getSimpleName()
                    );
                    tabsFragment.setPageId(pageId);
                }

                @Override
                public void onFragmentNotFound() {
                    //nothing
                }
            });
        } else {
            // A new tabs screen is built from tabConfig and added to the back stack; its page id
            // is set right after replacePage on the instance just created.
            TabsFragment tabsFragment = TabsFragment.newInstance(tabConfig);
            fragmentController.replacePage(context,
                    tabsFragment,
                    R.id.content_frame,
                    true);
            tabsFragment.setPageId(pageId);
        }
    }

    /**
     * The splash goes into its own splash_frame and is not added to the back stack, so hideSplash
     * can remove it without touching the content frame or back navigation.
     */
    public void showSplash() {
        LOGGER.i("showSplash()");
        SplashFragment splashFragment = new SplashFragment();
        fragmentController.replacePage(context,
                splashFragment,
                R.id.splash_frame,
                false);
    }

    public void hideSplash() {
        LOGGER.i("hideSplash()");
        if (isSplashAdded()) {
            fragmentController.removeFragment(context, SplashFragment.class);
        }
    }

    /**
     * The splash counts as shown whenever any fragment sits in splash_frame.
     */
    protected boolean isSplashAdded() {
        return fragmentController.getCurrentPage(context, R.id.splash_frame) != null;
    }

    /**
     * With no context yet nothing is shown and only a debug line is logged. If the back stack has
     * entries they are all removed first and the login page is placed in the completion callback;
     * note that branch always passes false for the second argument, so with a non-empty stack
     * showLogin(true, true) builds LoginFragment.newInstance(true, false). Only an empty stack
     * forwards doForceRefresh as given.
     */
    public void showLogin(final boolean wasLogoutPerformed, final boolean doForceRefresh) {
        LOGGER.i("showLogin()");
        if (context != null) {
            if (fragmentController.getStackCount(context) > 0) {
                fragmentController.removeAllFragments(context, new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment loginFragment = LoginFragment.newInstance(wasLogoutPerformed, false);
                        fragmentController.replacePage(context,
                                loginFragment,
                                R.id.content_frame,
                                false);

                    }
                });
            } else {
                LoginFragment loginFragment = LoginFragment.newInstance(wasLogoutPerformed, doForceRefresh);
                fragmentController.replacePage(context,
                        loginFragment,
                        R.id.content_frame,
                        false);

            }
        } else {
            LOGGER.d("MainActivity not yet initialized.");
        }
    }

    /**
     * The error page gets the retry action to run and the login-button choice; the caller decides
     * whether Back can return to the page underneath.
     */
    public void showRefreshableError(String message, boolean showLoginButton, Runnable action, boolean addToBackStack) {
        LOGGER.i("showRefreshableError(String message=%s, addToBackStack=%s)", message, addToBackStack);
        RefreshableErrorFragment errorFragment = RefreshableErrorFragment.newInstance(message, showLoginButton, action);
        fragmentController.replacePage(context,
                errorFragment,
                R.id.content_frame,
                addToBackStack);
    }

    @Override
    public void navigateToSettings() {
        LOGGER.i("navigateToSettings()");
        SettingsFragment settingsFragment = SettingsFragment.newInstance();
        fragmentController.replacePage(context,
                settingsFragment,
                R.id.content_frame,
                true);
    }

    @Override
    public void navigateToShops() {
        // Without a network connection no navigation happens: a dialog with the woops title and
        // the no-internet message is shown instead.
        if (!networkConnectivity.isNetworkAvailable()) {
            String title = context.getString(R.string.woops);
            String message = context.getString(R.string.select_shops_no_internet);
            dialogController.showDialog(context, title, message);
        } else {
            ShopsFragment shopsFragment = ShopsFragment.newInstance();
            LOGGER.i("navigateToSettings()");
            fragmentController.replacePage(context,
                    shopsFragment,
                    R.id.content_frame,
                    true);
        }
    }

    /**
     * This controller becomes the filter listener, so onFilterSelectionCompleted pops the filter
     * page off the back stack when the user finishes.
     */
    public void showShopsFilter(ShopsFilter shopsFilter, ArrayList<Shop> shopList) {
        LOGGER.i("showShopsFilter()");
        ShopsFilterFragment shopsFilterFragment = ShopsFilterFragment.newInstance(shopsFilter, shopList);
        shopsFilterFragment.setFilterSelectionListener(this);
        fragmentController.replacePage(context,
                shopsFilterFragment,
                R.id.content_frame,
                true);
    }

    /**
     * The target fragment and request code let the selection page hand its result back to the
     * calling fragment through the Android target-fragment mechanism, while this controller, as
     * listener, pops the page when selection completes.
     */
    public <T extends BaseFragment> void showShopsFilterSelection(String shopsFilter, ArrayList<String> availableFilters, T targetFragment, int requestCode, String title) {
        LOGGER.i("showShopsFilterSelection()");
        ShopsFilterSelectionFragment shopsFilterSelectionFragment = ShopsFilterSelectionFragment.newInstance(shopsFilter, availableFilters);
        shopsFilterSelectionFragment.setTargetFragment(targetFragment, requestCode);
        shopsFilterSelectionFragment.setFilterSelectionListener(this);
        shopsFilterSelectionFragment.setTitle(title);
        fragmentController.replacePage(context,
                shopsFilterSelectionFragment,
                R.id.content_frame,
                true);
    }

    /**
     * Subscription pages are keyed by their page label: an existing one is popped back to with no
     * follow-up callback, and a new one replaces the content without a back stack entry.
     */
    public void showSubscriptions(Page subscriptionsPage, boolean dismissProgressWhenPageLoaded) {
        LOGGER.i("showSubscriptions()");
        if (fragmentController.isFragmentAdded(context, subscriptionsPage.getPageLabel())) {
            LOGGER.v("Fragment already added -> pop to target");
            fragmentController.popToTarget(context, subscriptionsPage.getPageLabel(), null);
        } else {
            WebFragment webFragment = WebFragment.newInstance(subscriptionsPage, false, dismissProgressWhenPageLoaded);
            fragmentController.replacePage(context,
                    webFragment,
                    R.id.content_frame,
                    false);
        }
    }

    /**
     * The widget screens replace the content without a back stack entry, so Back does not return
     * to the page they replaced.
     */
    public void showWidgetSelectSubscriptionScreen(int widgetId) {
        LOGGER.v("showWidgetSelectSubscriptionScreen(widgetId=%s)", widgetId);
        WidgetSelectSubscriptionScreenFragment widgetSubscriptionsFragment = WidgetSelectSubscriptionScreenFragment.newInstance(widgetId);
        fragmentController.replacePage(context, widgetSubscriptionsFragment, R.id.content_frame, false);
    }

    public void showWidgetConfigurationScreen(int widgetId, String subscriptionNumber) {
        LOGGER.v("showWidgetSelectSubscriptionScreen(widgetId=%s)", widgetId);
        WidgetConfigurationPageFragment configuratorFragment = WidgetConfigurationPageFragment.newInstance(widgetId, subscriptionNumber);
        fragmentController.replacePage(context,
                configuratorFragment,
                R.id.content_frame,
                false);
    }


    /**
     * Closing one modal level first means that, when a single modal is open, the toolbar and tabs
     * are shown again before the browser page is pushed; with no modal open the call does nothing.
     */
    public void showInnerBrowser(String url) {
        LOGGER.i("showInnerBrowser(url=%s)", url);
        onModalPageClosed(null);
        InnerBrowserFragment browserFragment = InnerBrowserFragment.newInstance(url);
        fragmentController.replacePage(context,
                browserFragment,
                R.id.content_frame,
                true);
    }

    /**
     * Same order as showInnerBrowser: one modal level is closed before the CAS browser page is
     * pushed onto the back stack.
     */
    public void showCasBrowser(String url) {
        LOGGER.i("showCasBrowser(url=%s)", url);
        onModalPageClosed(null);
        CasBrowserFragment casBrowserFragment = CasBrowserFragment.newInstance(url);
        fragmentController.replacePage(context,
                casBrowserFragment,
                R.id.content_frame,
                true);
    }


    /**
     * Only the first modal hides the toolbar and tabs. For example two opens move the counter 0 to
     * 1, which hides them, then 1 to 2, which changes nothing. The listener is told about every
     * open, not just the first.
     */
    @Override
    public void onModalPageOpened(Page modalPage) {
        LOGGER.v("onModalPageOpened(modalPage=%s,numberOfDisplayedModals=%d)", modalPage, numberOfDisplayedModals);

        if (numberOfDisplayedModals == 0) {
            toolbarController.hide();
            TabsFragment tabsFragment = (TabsFragment) fragmentController.getFragmentByTag(context, TabsFragment.class.getSimpleName());
            if (tabsFragment != null) {
                tabsFragment.hide();
            }
        }
        numberOfDisplayedModals++;
        if (modalListener != null) {
            modalListener.onModalOpened();
        }
    }

    /**
     * A close with the counter at zero is ignored. Otherwise the counter drops by one, and only
     * when it reaches zero are the toolbar and tabs shown and the listener told, so closes are
     * reported once per full unwind while opens are reported each time.
     */
    @Override
    public void onModalPageClosed(Page modalPage) {
        LOGGER.v("onModalPageClosed(modalPage=%s, numberOfDisplayedModals=%d)", modalPage, numberOfDisplayedModals);
        if (numberOfDisplayedModals > 0) {
            numberOfDisplayedModals--;

            if (numberOfDisplayedModals == 0) {
                toolbarController.show();
                TabsFragment tabsFragment = (TabsFragment) fragmentController.getFragmentByTag(context, TabsFragment.class.getSimpleName());
                if (tabsFragment != null) {
                    tabsFragment.show();
                }
                if (modalListener != null) {
                    modalListener.onModalClosed();
                }
            }
        }
    }

    /**
     * One modal level is closed first, then the destination is chosen by its page label: a tab of
     * the existing tabs screen, an already created web page, or a new web page.
     */
    @Override
    public void navigateToPage(Page destinationPage) {
        LOGGER.i("navigateToPage(destinationPage=%s)", destinationPage.getPageLabel());
        onModalPageClosed(null);

        final String pageLabel = destinationPage.getPageLabel();
        TabsFragment tabsFragment = (TabsFragment) fragmentController.getFragmentByTag(context, TabsFragment.class.getSimpleName());

        // Tab pages are not pushed; horizontalNavigation pops back to the tabs screen and switches
        // tabs there.
        if (tabsFragment != null && tabsFragment.isTabContent(pageLabel)) {
            horizontalNavigation(destinationPage);
        } else {
            // A web page tagged with this label is reused: its data is updated, then it is
            // refreshed in place if it is already on top (tags compared ignoring case), otherwise
            // the stack is popped back to it, discarding the pages above.
            WebFragment existingWebFragment = ((WebFragment) fragmentController.getFragmentByTag(context, destinationPage.getPageLabel()));
            if (existingWebFragment != null) {
                LOGGER.v("Using existent fragment.");
                existingWebFragment.update(destinationPage);
                BaseFragment currentPage = fragmentController.getCurrentPage(context);
                if (currentPage.getFragmentTag().equalsIgnoreCase(existingWebFragment.getFragmentTag())) {
                    currentPage.onRefresh(false);
                } else {
                    fragmentController.popToTarget(context, destinationPage.getPageLabel(), null);
                }
            } else {
                // No page with this label exists, so a new web page is created and pushed onto the
                // back stack.
                WebFragment webFragment = WebFragment.newInstance(destinationPage, true, true);
                fragmentController.replacePage(context,
                        webFragment,
                        R.id.content_frame,
                        true);
            }
        }
    }

    /**
     * The shop locator id leads to the native shops screen, with its network check; any other id
     * is turned into a template page and handled by navigateToPage.
     */
    public void navigateToExtraPage(@NonNull String pageId) {
        if (SHOP_LOCATOR.equals(pageId)) {
            navigateToShops();
        } else {
            navigateToPage(Page.getTemplatePage(pageId));
        }
    }


    /**
     * The new data goes to whatever page is in the content frame, cast to WebBaseFragment; with an
     * empty frame the call does nothing.
     */
    @Override
    public void updateNavigationPageData(String pageData) {
        final WebBaseFragment currentWebPage = (WebBaseFragment) fragmentController.getCurrentPage(context, R.id.content_frame);
        if (currentWebPage != null) {
            currentWebPage.update(pageData);
        }
    }

    /**
     * The tab is selected only after the pop finishes, because the tabs fragment must be on top
     * again first; a label that selectTab rejects, or a missing tabs screen, is only logged.
     */
    private void horizontalNavigation(final Page page) {
        LOGGER.d("horizontalNavigation(page=%s)", page);
        fragmentController.popToTarget(context, TabsFragment.class.getSimpleName(), new NavigationListener() {
            @Override
            public void onNavigationFinished() {
                LOGGER.v("onNavigationFinished()");
                TabsFragment tabsFragment = (TabsFragment) fragmentController.getFragmentByTag(context, TabsFragment.class.getSimpleName());
                boolean result = tabsFragment.selectTab(page);
                if (!result) {
                    LOGGER.e("The %s is not a tab!", page.getPageLabel());
                }
            }

            @Override
            public void onFragmentNotFound() {
                LOGGER.e("onFragmentNotFound(page=%s)", page);

            }
        });
    }

    /**
     * Pops the given number of back stack entries in one call through the fragment controller.
     */
    public void navigateBackCount(int count) {
        LOGGER.d("navigateBackCount(%d)", count);
        fragmentController.popUpBackStackCount(context, count);
    }

    /**
     * Returns whether the current page consumed Back, so the caller can fall back to default
     * handling on false. While a modal is open the page is always asked; otherwise it is asked
     * only if it says it handles Back. An empty content frame gives false.
     */
    public boolean onBackPressed() {
        LOGGER.i("onBackPressed");
        boolean consumed = false;
        BaseFragment currentFragment = fragmentController.getCurrentPage(context, R.id.content_frame);
        if (currentFragment == null) {
            LOGGER.w("No current fragment added or fragmentManager is null.");
        } else if (isModalPageDisplayed()) {
            LOGGER.d("modal page displayed.");
            consumed = currentFragment.onBackPressed();
        } else if (currentFragment.shouldHandleBackPress()) {
            consumed = currentFragment.onBackPressed();
        }

        return consumed;
    }

    /**
     * Leaving the screen closes one modal level so the toolbar and tabs can come back, except on
     * the recharge page, whose modal state is kept across the pause.
     */
    public void onPause() {
        LOGGER.d("onPause()");
        if (isModalPageDisplayed() && !isRechargePage()) {
            LOGGER.d("modal page displayed.");
            onModalPageClosed(null);
        }
    }

    /**
     * The extended configuration JSON is fetched and parsed on every call. Only a WebFragment
     * qualifies, and it matches when its page label equals the configured recharge label ignoring
     * case; a missing page or label gives false.
     */
    protected boolean isRechargePage() {
        TemplatesEngine templateEngine = ((IxrorexApplication) context.getApplicationContext()).getTemplatesEngine();
        String extendedConfigurationJson = templateEngine.getExtendedConfiguration();
        IxrorexExtendedConfiguration extendedConfiguration = IxrorexExtendedConfiguration.fromJson(extendedConfigurationJson);
        String rechargeLabel = extendedConfiguration.getWidgetRechargeLabel();
        BaseFragment currentFragment = fragmentController.getCurrentPage(context, R.id.content_frame);
        if (currentFragment instanceof WebFragment) {
            Page page = ((WebFragment) currentFragment).getPage();
            if (page != null && rechargeLabel != null && rechargeLabel.equalsIgnoreCase(page.getPageLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The current page gets the first chance when it handles Back itself. If it does not, or does
     * not consume it, one back stack entry is popped when there is at least one; with an empty
     * stack onBackPressed is tried again.
     */
    @Override
    public void onToolbarBackPressed() {
        LOGGER.i("onToolbarBackPressed");
        BaseFragment currentFragment = fragmentController.getCurrentPage(context, R.id.content_frame);

        if (currentFragment.shouldHandleBackPress() && onBackPressed()) {
            // nothing
        } else {
            if (fragmentController.getStackCount(context) >= 1) {
                fragmentController.popUpBackStack(context);
            } else {
                LOGGER.v("No fragment in backstack.");
                onBackPressed();
            }
        }
    }

    /**
     * Passes true to the current page's refresh, while the reuse path in navigateToPage passes
     * false.
     */
    @Override
    public void onRefreshPressed() {
        LOGGER.i("onRefreshPressed()");
        BaseFragment currentWebPage = fragmentController.getCurrentPage(context, R.id.content_frame);
        currentWebPage.onRefresh(true);
    }

    @Override
    public void onClosePressed() {
        LOGGER.i("onClosePressed");
        fragmentController.popUpBackStack(context);
    }

    /**
     * A progress dialog is shown before logout starts; onLogoutCompleted is where it is dismissed.
     */
    @Override
    public void onToolbarLogoutPressed() {
        LOGGER.i("onLogoutPressed");
        dialogController.showEmptyProgress(context);
        logoutController.logout();
    }

    /**
     * When no app can open the URL, the ActivityNotFoundException is caught and only logged, so
     * the user stays on the current page.
     */
    @Override
    public void openPageInExternalBrowser(String url) {
        LOGGER.d("openPageInExternalBrowser(url=%s)", url);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LOGGER.e("No activity found to open url=%s", url);
        }
    }

    /**
     * The host of the URL is compared, ignoring case, with the host of the fixed CAS URL. For
     * example a URL on ACCOUNT.OPERATOR.EXAMPLE opens the CAS browser, while an empty URL gives a
     * null host, fails the comparison and opens the inner browser.
     */
    @Override
    public void openPageInInternalBrowser(String url) {
        LOGGER.d("openPageInInternalBrowser(url=%s)", url);
        String casHost = Uri.parse("http://account.operator.example/cas").getHost();
        String currentHost;
        if (TextUtils.isEmpty(url)) {
            currentHost = null;
        } else {
            currentHost = Uri.parse(url).getHost();
        }
        if (casHost.equalsIgnoreCase(currentHost)) {
            showCasBrowser(url);
        } else {
            showInnerBrowser(url);
        }
    }

    /**
     * Dismisses the progress dialog shown by onToolbarLogoutPressed, clears every fragment, then
     * shows login flagged as after a logout and without a forced refresh.
     */
    @Override
    public void onLogoutCompleted() {
        dialogController.dismiss();
        fragmentController.removeAllFragments(context, new Runnable() {
            @Override
            public void run() {
                showLogin(true, false);


            }
        });
    }

    /**
     * The filter page was pushed onto the back stack, so one pop returns to the screen that opened
     * it.
     */
    @Override
    public void onFilterSelectionCompleted() {
        fragmentController.popUpBackStack(context);
    }

    public boolean isModalPageDisplayed() {
        return numberOfDisplayedModals > 0;
    }

    /**
     * The browser pages are pushed onto the back stack, so finishing a browser request pops one
     * entry to return to the page beneath.
     */
    @Override
    public void onBrowserRequestCompleted() {
        fragmentController.popUpBackStack(context);
    }

    /**
     * Starts the app through the launch intent the package manager reports for VEON_PACKAGE;
     * displayVeonDialog only chooses this action when isVeonAppInstall returned true.
     */
    public void openVeonApp() {
        LOGGER.d("openVeonApp()");
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(VEON_PACKAGE);
        context.startActivity(LaunchIntent);
    }

    /**
     * Tries the market: URI first; if no app handles it, the https store page for the same package
     * is opened instead.
     */
    public void openStoreAtVeonPage() {
        LOGGER.d("openStoreAtVeonPage()");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VEON_PACKAGE)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + VEON_PACKAGE)));
        }
    }

    /**
     * Looks up the package info for VEON_PACKAGE: NameNotFoundException means not installed and
     * gives false, any successful lookup gives true.
     */
    public boolean isVeonAppInstall() {
        boolean result = true;
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(VEON_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
            LOGGER.e("Unable to find Veon app on device.");
        }
        return result;

    }

    /**
     * The install check runs once, and both the button text and the runnable use that same result,
     * so the tapped action always matches its label: open the app when installed, otherwise open
     * its store page.
     */
    private void displayVeonDialog() {
        final boolean veonAppInstall = isVeonAppInstall();
        String dialogMessage = context.getString(R.string.veon_dialog_message);
        String buttonMessage = context.getString(veonAppInstall ? R.string.veon_dialog_button_open_app : R.string.veon_dialog_open_store);
        Runnable veonRunnable = new Runnable() {
            @Override
            public void run() {
                if (veonAppInstall) {
                    openVeonApp();
                } else {
                    openStoreAtVeonPage();
                }
            }
        };
        dialogController.showVeonDialog(context, buttonMessage, null, dialogMessage, veonRunnable, false);
    }

}
