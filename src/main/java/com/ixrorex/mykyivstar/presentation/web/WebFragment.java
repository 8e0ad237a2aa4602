/*
 * Shows one templated page in a WebView, binding it through the templates engine while the
 * fragment is resumed and unbinding it on pause. The Page and two flags arrive as fragment
 * arguments. onActivityCreated reads them and collects shared controllers from the application,
 * onResume fetches the templates engine, and startPage either creates a PageBinding and loads it
 * or refreshes the binding it already has. An AtomicBoolean keeps the page from starting twice
 * until stopPage clears it. The fragment also serves as error, page-state, subscription, upload,
 * SMS and modal listener: errors show an inline view or a dialog, state callbacks set the toolbar
 * logout button, and on the recharge page SMS text is passed to the binding while a modal is open.
 */
package com.ixrorex.mykyivstar.presentation.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.IxrorexExtendedConfiguration;
import com.ixrorex.mykyivstar.data.model.PageArguments;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionsController;
import com.ixrorex.mykyivstar.domain.upload.UploadController;
import com.ixrorex.mykyivstar.domain.upload.UploadListener;
import com.ixrorex.mykyivstar.presentation.actionbar.ToolbarController;
import com.ixrorex.mykyivstar.presentation.analytics.IxrorexAnalytics;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.init.IxrorexActionResolver;
import com.ixrorex.mykyivstar.presentation.navigation.ModalListener;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.navigation.WebBaseFragment;
import com.ixrorex.mykyivstar.presentation.otp.OtpController;
import com.ixrorex.mykyivstar.presentation.otp.SmsListener;
import com.ixrorex.mykyivstar.presentation.otp.SmsReceiver;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;
import com.ixrorex.mykyivstar.templates.api.ErrorListener;
import com.ixrorex.mykyivstar.templates.api.Page;
import com.ixrorex.mykyivstar.templates.api.PageBinding;
import com.ixrorex.mykyivstar.templates.api.PageLoadedListener;
import com.ixrorex.mykyivstar.templates.api.PageStateLoadedListener;
import com.ixrorex.mykyivstar.templates.api.SubscriptionSelectedListener;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngine;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebFragment extends WebBaseFragment implements ErrorListener, UploadListener, PageStateLoadedListener, SubscriptionSelectedListener, SmsListener, ModalListener {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated; update(Page) also
     * rewrites PAGE_KEY so a recreated fragment gets the latest page.
     */
    public static final String SHOW_TOOLBAR_BACK_BTN_KEY = "showToolbarBackBtnAndSubscriptionTitle";
    public static final String DISMISS_PROGRESS_WHEN_PAGE_LOADED_KEY = "DISMISS_PROGRESS_WHEN_PAGE_LOADED_KEY";
    public static final String PAGE_KEY = "page";

    protected static IxrorexLogger logger = IxrorexLogger.getInstance(TabWebFragment.class);
    /**
     * newInstance sets this directly, but after the system recreates the fragment it is null until
     * onActivityCreated restores it from PAGE_KEY.
     */
    protected Page page;
    /**
     * Holds the last value passed to setUserVisibleHint; startPage does not read it.
     */
    protected boolean isVisibleToUser;
    protected DrawableIconResolver drawableIconResolver;

    private SubscriptionsController subscriptionController;
    private LocaleController localeController;
    private UploadController uploadController;
    private NetworkConnectivity networkConnectivity;

    /**
     * Set in onActivityResult and consumed after resume; while the flag is true, onResume hands
     * off the upload instead of starting the page.
     */
    private Uri uploadUri;
    private boolean shouldHandleUploadImage;

    private TemplatesEngine templatesEngine;
    private WebView webView;
    private ErrorController errorController;
    private DialogController dialogController;
    private NavigationController navigationController;
    private IxrorexActionResolver messageListener;
    /**
     * Non-null only between a startPage that creates it and the stopPage that unbinds it;
     * onRefresh and onBackPressed skip their work while it is null.
     */
    protected PageBinding pageBinding;

    private boolean showToolbarBackBtnAndSubscriptionTitle;
    private boolean dismissProgressWhenPageLoaded;

    private View errorView;
    private MuseoTextView errorTextView;
    private ToolbarController toolbarController;

    /**
     * True from the first start that gets past all checks until stopPage, so setUserVisibleHint
     * and onResume can both call startPage without loading twice.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);
    private OtpController otpController;
    private IxrorexAnalytics ixrorexAnalytics;

    /**
     * The page goes into both the field, for immediate use, and the arguments, so it survives
     * recreation; for example, passing false for both flags gives a logout button without a back
     * button and leaves the progress dialog alone on resume.
     */
    public static WebFragment newInstance(@NonNull Page page, boolean showToolbarBackBtnAndSubscriptionTitle, boolean dismissProgressWhenPageLoaded) {
        logger.v("newInstance(page=%s)", page);

        final WebFragment fragment = new WebFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PAGE_KEY, page);
        fragment.page = page;
        args.putBoolean(SHOW_TOOLBAR_BACK_BTN_KEY, showToolbarBackBtnAndSubscriptionTitle);
        args.putBoolean(DISMISS_PROGRESS_WHEN_PAGE_LOADED_KEY, dismissProgressWhenPageLoaded);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    /**
     * The retry prompt stays hidden and the error layout starts gone; showErrorPage reveals the
     * layout and onRefresh hides it again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
        errorView = view.findViewById(R.id.error_layout);
        errorTextView = (MuseoTextView) view.findViewById(R.id.error_message_text_view);
        MuseoTextView tryAgainTextView = (MuseoTextView) view.findViewById(R.id.please_try_again);
        tryAgainTextView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = this.getArguments();
        // A Bundle returns false for a missing key, so both flags default to off.
        this.dismissProgressWhenPageLoaded = args.getBoolean(DISMISS_PROGRESS_WHEN_PAGE_LOADED_KEY);
        this.showToolbarBackBtnAndSubscriptionTitle = args.getBoolean(SHOW_TOOLBAR_BACK_BTN_KEY);

        // The field is only null here when the fragment was created without newInstance, such as
        // after recreation.
        if (page == null) {
            page = args.getParcelable(PAGE_KEY);
            LOGGER.v("page=%s", page);
        }

        navigationController = ixrorexApplication.getNavigationController();
        messageListener = ixrorexApplication.getIxrorexActionResolver();
        drawableIconResolver = new DrawableIconResolver();
        errorController = ixrorexApplication.getErrorController();
        dialogController = ixrorexApplication.getDialogController();
        uploadController = ixrorexApplication.getUploadController();
        ixrorexAnalytics = ixrorexApplication.getIxrorexAnalytics();
        networkConnectivity = ixrorexApplication.getNetworkConnectivity();
        localeController = IxrorexApplication.getLocaleController();
        subscriptionController = ixrorexApplication.getSubscriptionsController();
        toolbarController = ixrorexApplication.getToolbarController();
        otpController = ixrorexApplication.getOtpController();

        // webView must already be set, which onViewCreated does before this callback.
        IxrorexApplication.getDynatraceController().registerWebView(webView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.d("onActivityResult(requestCode=%d)", requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. The upload listener is attached here, before onResume,
        // so onUploadHandled reaches this fragment; onStop detaches it again.
        switch (requestCode) {
            case 1:
                uploadController.setUploadListener(this);
                // Only an OK result carrying a data URI arms the upload; a cancel or empty result
                // clears the flag so onResume starts the page as usual.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    this.shouldHandleUploadImage = true;
                    this.uploadUri = data.getData();
                } else {
                    shouldHandleUploadImage = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the page only if already resumed, because otherwise onResume starts it. A false hint
     * records the value but does not stop the page; only onPause does that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LOGGER.d("setUserVisibleHint(%b)", isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser && isResumed()) {
            startPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched again on every resume; until this runs, startPage returns early and
        // isRechargePage and isSubscriptionPage report false.
        templatesEngine = ixrorexApplication.getTemplatesEngine();

        if (dismissProgressWhenPageLoaded) {
            dialogController.dismiss();
        }

        // A pending upload takes priority over starting the page. The page is started afterwards
        // from onUploadHandled.
        if (shouldHandleUploadImage) {
            shouldHandleUploadImage = false;
            // after IxrorexInitActivity.onPostResume, which dismisses any dialog shown before it
            webView.post(new Runnable() {
                @Override
                public void run() {
                    handleUploadImage();
                }
            });
        } else if (shouldStartPageOnResume()) {
            startPage();
        }

        // A modal page that is open when this fragment resumes keeps the toolbar hidden.
        if (navigationController.isModalPageDisplayed()) {
            toolbarController.hide();
        }
    }

    /**
     * Clears the URI after passing it on, so a second run does not submit the same image again.
     */
    private void handleUploadImage() {
        if (uploadUri != null) {
            uploadController.onImageSelected(uploadUri);
            uploadUri = null;
        }
    }

    /**
     * Hook for subclasses; the default of true lets every resume and every finished upload start
     * the page.
     */
    protected boolean shouldStartPageOnResume() {
        return true;
    }

    /**
     * True for the recharge page while a modal page is displayed; onPause keeps such a page bound
     * instead of stopping it.
     */
    protected boolean isMoneyTransferDialog() {
        return isRechargePage() && navigationController.isModalPageDisplayed();
    }

    /**
     * Parses the engine's extended configuration JSON on each call and compares its recharge
     * widget label to this page's label, ignoring case, so "Recharge" matches "recharge". Returns
     * false if the engine has not been fetched yet, if fromJson yields null, or if the label is
     * null.
     */
    protected boolean isRechargePage() {
        boolean result = false;
        if (templatesEngine != null) {
            IxrorexExtendedConfiguration extendedConfiguration = IxrorexExtendedConfiguration.fromJson(templatesEngine.getExtendedConfiguration());
            if (extendedConfiguration != null) {
                String rechargeLabel = extendedConfiguration.getWidgetRechargeLabel();
                if (rechargeLabel != null) {
                    if (rechargeLabel.equalsIgnoreCase(page.getPageLabel())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same check as isRechargePage, but against the configuration's first page label.
     */
    protected boolean isSubscriptionPage() {
        boolean result = false;
        if (templatesEngine != null) {
            IxrorexExtendedConfiguration extendedConfiguration = IxrorexExtendedConfiguration.fromJson(templatesEngine.getExtendedConfiguration());
            if (extendedConfiguration != null) {
                String subscriptionLabel = extendedConfiguration.getFirstPageLabel();
                if (subscriptionLabel != null) {
                    if (subscriptionLabel.equalsIgnoreCase(page.getPageLabel())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        // Skipping stopPage here keeps the recharge page loaded under an open modal, so its
        // binding can still receive SMS codes.
        if (!isMoneyTransferDialog()) {
            stopPage();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Detaches the listener; onActivityResult attaches it again before the next resume.
        this.uploadController.setUploadListener(null);
        super.onStop();
    }

    /**
     * Hides the inline error and refreshes the existing binding with the current page's navigation
     * data. The logout button state is set to false until onPageStateLoaded sets it back to true.
     */
    @Override
    public void onRefresh(@NonNull Boolean forceTheRefresh) {
        LOGGER.d("onRefresh(pageLabel=%s, pageData=%s, forceTheRefresh=%s)", page.getPageLabel(), page.getNavigationData(), forceTheRefresh);
        errorView.setVisibility(View.GONE);
        if (pageBinding != null) {
            pageBinding.refresh(page.getNavigationData(), forceTheRefresh);
            setLogoutButtonState(false);
        }
    }

    /**
     * A null page is ignored. The binding is not rebuilt here; the new page is used by the next
     * refresh or initPageBinding.
     */
    public void update(Page page) {
        LOGGER.v("update(page=%s)", page);
        if (page != null) {
            getArguments().putParcelable(PAGE_KEY, page);
            this.page = page;
        }
    }

    /**
     * Builds a page with the same label and the new data, then copies the back label, back data
     * and arguments from the current page. Nothing happens while no page is set.
     */
    @Override
    public void update(String pageData) {
        if (page != null) {
            Page page = Page.getTemplatePage(this.page.getPageLabel(), pageData);
            page.setBackPageLabel(this.page.getBackPageLabel());
            page.setBackPageData(this.page.getBackPageData());
            page.setArguments(this.page.getArguments());
            update(page);
        }
    }

    /**
     * Always reports the back press as consumed and leaves the handling to the bound page; with no
     * binding, the press does nothing.
     */
    @Override
    public boolean onBackPressed() {
        LOGGER.d("backPressed(pageLabel=%s)", page.getPageLabel());
        if (pageBinding != null) {
            pageBinding.notifyBackPressed();
        }
        return true;
    }

    /**
     * The recharge SMS permission step runs before the readiness checks, so it still runs when the
     * start is abandoned. The order of the checks matters: the fragment must be resumed, the
     * engine fetched, and the page not already started.
     */
    public void startPage() {
        LOGGER.v("startPage()");

        if (isRechargePage()) {
            navigationController.setModalListener(this);
            // Asks for permission only if it is missing and was not declined before. When
            // permission is present, the declined mark is cleared, so a later revocation leads to
            // a new request.
            if (!otpController.hasReceiveSmsPermissions() && !otpController.wasSmsPermissionDeclined()) {
                otpController.requestReceiveSmsPermissions();
            } else if (otpController.hasReceiveSmsPermissions()) {
                otpController.putSmsPermissionDeclined(false);
            }
        }

        if (!isResumed()) {
            LOGGER.w("Fragment not yet resumed.");
            return;
        }

        if (templatesEngine == null) {
            LOGGER.w("Templates engine not yet initialized.");
            return;
        }

        if (isStarted.get()) {
            LOGGER.v("Page already started.");
            return;
        }

        LOGGER.v("page=%s", page);
        // Screen tracking only happens when a subclass overrides shouldTrackScreen to return true.
        trackScreenIfNeeded(this.page.getPageLabel());

        // Set before the page loads, so any call that arrives during loading returns at the
        // already-started check.
        this.isStarted.set(true);
        this.setLogoutButtonState(false);

        if (isSubscriptionPage()) {
            navigationController.showVeonDialogIfNeeded();
        }

        // The first start, or the first after stopPage, builds a new binding and loads it; a later
        // start refreshes the existing binding without forcing.
        if (pageBinding == null) {
            initPageBinding();
            pageBinding.loadPage(new PageLoadedListener() {
                @Override
                public void onPageLoaded() {
                    LOGGER.v("onPageLoaded()");
                }
            });
        } else {
            pageBinding.refresh(page.getNavigationData(), false);
        }
    }

    private void setLogoutButtonState(boolean buttonState) {
        this.toolbarController.setLogoutButtonState(buttonState);
    }

    private void trackScreenIfNeeded(String pageLabel) {
        if (shouldTrackScreen()) {
            trackScreen(pageLabel);
        }
    }

    private void trackScreen(String pageLabel) {
        ixrorexAnalytics.trackScreen(pageLabel);
    }

    /**
     * Hook for subclasses; the default is no tracking.
     */
    protected boolean shouldTrackScreen() {
        return false;
    }

    public void stopPage() {
        LOGGER.v("stopPage()");
        // Resets the flag first so the next startPage goes through, then blanks the WebView, and
        // drops the binding so the next start calls initPageBinding again.
        isStarted.set(false);
        clearView();
        if (pageBinding != null) {
            LOGGER.v("page=%s", page);
            pageBinding.unbind();
            pageBinding = null;
        }
    }

    private void clearView() {
        if (webView != null) {
            // On API 18 and later the view is blanked by loading about:blank; clearView is only
            // used on older versions.
            if (Build.VERSION.SDK_INT >= 18) {
                webView.loadUrl("about:blank");
            } else {
                webView.clearView();
            }
        }
    }

    /**
     * The back button and the logout button depend on the same flag, so exactly one of them is
     * shown.
     */
    @Override
    public ToolbarConfig getToolbarConfig() {
        final Subscription subscription = subscriptionController.getCurrentSubscription();
        final ToolbarConfig.Builder builder = new ToolbarConfig.Builder()
                .setShouldShowRefreshButton(true)
                .setShouldShowBackButton(showToolbarBackBtnAndSubscriptionTitle)
                .setShouldShowLogoutButton(!showToolbarBackBtnAndSubscriptionTitle)
                .setBackButtonIcon(drawableIconResolver.getDrawableIcon(getResources(), R.drawable.action_return));

        // With the flag set, a current subscription is needed, because its name and number are
        // read directly. The name uses the app locale and falls back to the default one, so "Main"
        // with number "123" gives the title "Main 123".
        if (showToolbarBackBtnAndSubscriptionTitle) {
            final String fragmentTitle = subscription.getName(this.localeController.getCurrentApplicationLocale(), LocaleController.DEFAULT_LOCALE);
            builder.setTitle(fragmentTitle + " " + subscription.getNumber());
        }
        return builder.create();
    }

    @Override
    public void showErrorPage(String pageLabel, String errorMessage) {
        // When offline, the engine's message is replaced by the no-connection string. The error
        // view stays visible until onRefresh hides it.
        if (!this.networkConnectivity.isNetworkAvailable()) {
            errorMessage = getString(R.string.no_internet_connection);
        }
        LOGGER.w("showErrorPage(pageLabel=%s, errorMessage=%s)", pageLabel, errorMessage);
        this.errorTextView.setText(errorMessage);
        this.setLogoutButtonState(true);
        this.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorDialog(String pageLabel, String errorTitle, String errorMessage) {
        // Same offline substitution as showErrorPage; the title is passed on unchanged.
        if (!this.networkConnectivity.isNetworkAvailable()) {
            errorMessage = getString(R.string.no_internet_connection);
        }
        LOGGER.w("showErrorDialog(pageLabel=%s, errorTitle=%s, errorMessage=%s)", pageLabel, errorTitle, errorMessage);
        this.setLogoutButtonState(true);
        this.errorController.showErrorDialog(errorTitle, errorMessage);
    }


    /**
     * The tag is the page label, so page must already be set when this is called.
     */
    @Override
    public String getFragmentTag() {
        return page.getPageLabel();
    }

    /**
     * Reads the configuration from the application's engine but binds through the engine fetched
     * in onResume, so it must run after onResume; startPage ensures this.
     */
    protected void initPageBinding() {
        final TemplatesEngine templateEngine = ixrorexApplication.getTemplatesEngine();
        IxrorexExtendedConfiguration extendedConfiguration = IxrorexExtendedConfiguration.fromJson(templateEngine.getExtendedConfiguration());

        PageArguments pageArguments = new PageArguments();
        pageArguments.setCasUrl("https://account.operator.example/cas");
        pageArguments.setBaseUrl("https://portal.operator.example");
        if (extendedConfiguration != null) {
            pageArguments.setServerBuild(extendedConfiguration.getServerBuild());
        }

        // The identifier stays empty when there is no stored subscription or its number is empty;
        // the subscription details are still attached whenever a subscription exists.
        String subscriptionIdentifier = "";
        Subscription currentSubscription = ixrorexApplication.getIxrorexPersistence().getSubscription();
        if (currentSubscription != null) {
            if (!TextUtils.isEmpty(currentSubscription.getNumber())) {
                subscriptionIdentifier = currentSubscription.getNumber();
            } else {
                subscriptionIdentifier = "";
            }
            pageArguments.setCurrentSubscriptionDetails(currentSubscription);
        }

        pageArguments.setSubscriptionIdentifier(subscriptionIdentifier);

        // Replaces any arguments already on the page, including those that update(String) copied
        // from the previous page.
        page.setArguments(new Gson().toJson(pageArguments));

        // Language is the locale's language code, for example "uk" for a Ukrainian locale.
        pageBinding = templatesEngine.bindWebView(getActivity(), webView, page, localeController.getCurrentApplicationLocale().getLanguage());
        // Navigation goes to the shared controller and actions to the resolver, while errors, page
        // state and subscription selection come back to this fragment.
        pageBinding.setNavigationListener(navigationController);
        pageBinding.setActionResolver(messageListener);
        pageBinding.setErrorListener(this);
        pageBinding.setPageStateListener(this);
        pageBinding.setSubscriptionSelectedListener(this);
    }

    /**
     * Completes the start that onResume put off while the upload was pending.
     */
    @Override
    public void onUploadHandled() {
        if (shouldStartPageOnResume()) {
            startPage();
        }
    }

    public Page getPage() {
        return page;
    }

    /**
     * A loaded page state sets the logout button to true, which undoes the false set by startPage
     * and onRefresh.
     */
    @Override
    public void onPageStateLoaded() {
        this.setLogoutButtonState(true);
    }

    @Override
    public void onSubscriptionSelected() {
        this.setLogoutButtonState(false);
    }

    /**
     * Called only while this fragment is bound to the SMS receiver, between onModalOpened and
     * onModalClosed on the recharge page; the text is passed to the binding as a received code.
     */
    @Override
    public void messageReceived(String text) {
        LOGGER.d("messageReceived(%s)", text);
        pageBinding.notifyCodeReceived(text);
    }

    /**
     * Binds only when SMS permission has been granted.
     */
    @Override
    public void onModalOpened() {
        if (isRechargePage() && otpController.hasReceiveSmsPermissions()) {
            SmsReceiver.bindListener(this);
        }
    }

    /**
     * Unbinds on the recharge page whether or not permission was granted.
     */
    @Override
    public void onModalClosed() {
        if (isRechargePage()) {
            SmsReceiver.unbindListener(this);
        }
    }
}
