/*
 * Hosts the web login page and drives login in stages. The stages are a session check or the login
 * page, then a follow-up login request on the page's success URL, then a second validation
 * request, and finally a success or failure report to the host activity's listener.
 * onActivityCreated wires the shared collaborators, and onResume either runs the first init or
 * replays the outcome reached while the activity was paused. Callbacks arriving while detached
 * only record state in the boolean flags and loginFailureException. The web client, the background
 * tasks and the SMS receiver all call back into this fragment through the listener interfaces it
 * implements.
 */
package com.ixrorex.mykyivstar.presentation.login;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.model.LoginConfig;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.presentation.IxrorexInitActivity;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.logout.SessionExpirationHandler;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.otp.OtpController;
import com.ixrorex.mykyivstar.presentation.otp.SmsListener;
import com.ixrorex.mykyivstar.presentation.otp.SmsReceiver;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;
import com.ixrorex.mykyivstar.presentation.veon.VeonValidationCallback;
import com.ixrorex.mykyivstar.presentation.veon.VeonValidationListener;
import com.ixrorex.mykyivstar.presentation.veon.VeonValidationTask;
import com.ixrorex.mykyivstar.templates.bridge.javascript.JavascriptTaskFactory;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements CasLoginListener, HybrisLoginListener,
                                                           SessionValidationListener, SmsListener,
                                                           VeonValidationListener {

    /**
     * Argument key for the force-refresh flag written by newInstance and read in onCreate.
     */
    private static final String DO_FORCE_REFRESH = "doForceRefresh";

    /**
     * Argument key for the logout flag written by newInstance and read in onCreate.
     */
    private static final String WAS_LOGOUT_PERFORMED = "wasLogoutPerformed";

    private WebView webView;

    /**
     * True from the CAS success callback until the follow-up login ends either way; onResume uses
     * it to show the progress dialog again.
     */
    private boolean hybrisLoginInProgress;

    /**
     * Handed to the follow-up login task with its URL; cleared after success or failure so a later
     * attempt does not force a refresh again.
     */
    private boolean doForceRefresh;

    /**
     * When true, handleLogin skips the session check and shows the login page directly; it is also
     * forwarded to the listener on every failure.
     */
    private boolean wasLogoutPerformed;

    /**
     * Set when a page on the login host finishes loading and reset by handleLogin; onResume keeps
     * the current page only if this is set and the user is not logged in.
     */
    private boolean casLoginDisplayed;

    private IxrorexLoginListener ixrorexLoginListener;

    private IxrorexPersistence ixrorexPersistence;

    private DialogController dialogController;

    private IxrorexCookiesController ixrorexCookiesController;

    private OtpController otpController;

    /**
     * Set once the whole chain has succeeded, so onResume resumes the init flow instead of
     * restarting login.
     */
    private boolean hybrisLoginSuccessful;

    /**
     * Stays null until the first onResume; isFirstInit treats null as "never initialised".
     */
    private LoginController loginController;

    private HybrisLoginCallback hybrisLoginCallback;
    private HybrisLoginTask hybrisLoginTask;

    private SessionValidationCallback sessionValidationCallback;
    private SessionValidationTask sessionValidationTask;

    private VeonValidationCallback veonValidationCallback;
    private VeonValidationTask veonValidationTask;

    /**
     * The last failure cause; non-null means a failure is waiting to be replayed on resume, and
     * handleLogin clears it.
     */
    private IxrorexException loginFailureException;

    /**
     * Runs a task in the background and delivers its result to a callback, as used for all three
     * validation and login tasks.
     */
    private Executor backgroundToUiExecutor;
    /**
     * The UI-to-UI executor, used to run JavaScript in the WebView.
     */
    private Executor mainThreadExecutor;

    private LocaleController localeController;

    private JavascriptTaskFactory javascriptTaskFactory;

    private NavigationController navigationController;

    private WidgetController widgetController;

    private NetworkConnectivity networkConnectivity;

    /**
     * Stores both flags in the fragment arguments rather than fields, so onCreate can read them
     * back when the fragment is re-created.
     */
    public static LoginFragment newInstance(boolean wasLogoutPerformed, boolean doForceRefresh) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(WAS_LOGOUT_PERFORMED, wasLogoutPerformed);
        args.putBoolean(DO_FORCE_REFRESH, doForceRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bundle or key leaves the matching flag at its default of false.
        if (getArguments() != null) {
            if (getArguments().containsKey(WAS_LOGOUT_PERFORMED)) {
                wasLogoutPerformed = getArguments().getBoolean(WAS_LOGOUT_PERFORMED);
            }
            if (getArguments().containsKey(DO_FORCE_REFRESH)) {
                doForceRefresh = getArguments().getBoolean(DO_FORCE_REFRESH);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView)view.findViewById(R.id.login_web_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so webView is already set when it is registered and given
        // cookie settings below.
        super.onActivityCreated(savedInstanceState);
        ixrorexPersistence = ixrorexApplication.getIxrorexPersistence();
        javascriptTaskFactory = new JavascriptTaskFactory();
        localeController = IxrorexApplication.getLocaleController();
        ixrorexCookiesController = ixrorexApplication.getIxrorexCookiesController();
        dialogController = ixrorexApplication.getDialogController();
        navigationController = ixrorexApplication.getNavigationController();
        widgetController = ixrorexApplication.getWidgetController();
        otpController = ixrorexApplication.getOtpController();
        networkConnectivity = ixrorexApplication.getNetworkConnectivity();

        final SessionExpirationHandler sessionExpirationHandler = ixrorexApplication.getSessionExpirationHandler();
        hybrisLoginCallback = new HybrisLoginCallback(sessionExpirationHandler, ixrorexPersistence, dialogController, this);
        sessionValidationCallback = new SessionValidationCallback(sessionExpirationHandler, this);
        veonValidationCallback = new VeonValidationCallback(this);

        final DynatraceController dynatraceController = IxrorexApplication.getDynatraceController();
        dynatraceController.registerWebView(webView);

        final IxrorexHttpRequestExecutor ixrorexHttpRequestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController, ixrorexPersistence, dynatraceController);
        // The single executor configured here with a retry count of zero is shared by all three
        // tasks created below.
        ixrorexHttpRequestExecutor.setRetryCount(0);

        hybrisLoginTask = new HybrisLoginTask(ixrorexHttpRequestExecutor);
        sessionValidationTask = new SessionValidationTask(ixrorexHttpRequestExecutor, "https://shop.operator.example/ecare/session/check");
        veonValidationTask = new VeonValidationTask(ixrorexHttpRequestExecutor, "https://shop.operator.example/ecare/veon/check");

        // Assumes the host activity is an IxrorexInitActivity; any other host fails this cast.
        final IxrorexInitActivity ixrorexInitActivity = (IxrorexInitActivity)getActivity();
        ixrorexLoginListener = ixrorexInitActivity.getLoginListener();
        backgroundToUiExecutor = ixrorexApplication.getIxrorexExecutors().getBackgroundToUiExecutor();
        mainThreadExecutor = ixrorexApplication.getIxrorexExecutors().getUiToUiExecutor();

        ixrorexCookiesController.setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Branch order matters. Success beats in-progress, which beats a stored failure. For
        // example, if the app is paused on a shown login page with no logged-in user, the page is
        // kept. If the user is logged in, or the page never showed, the login restarts.
        if (isFirstInit()) {
            firstInit();
        } else {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // Re-attaching first lets the replayed callbacks below reach the UI.
            loginController.attach(activity);
            if (isHybrisLoginCompleted()) {
                resumeInitAfterHybrisLogin(activity);
            } else if (isHybrisLoginInProgress()) {
                reshowProgressIndicator();
            } else if (hasLastLoginFailed()) {
                notifyUserOnLoginFailure(loginFailureException);
            } else if (!isCasLoginNotYetDisplayed() && !ixrorexPersistence.isUserLoggedIn()) {
                LOGGER.v("Preserving LoginFragment's state.");
                hideSplashIfRequired();
            } else {
                // A logged-in user gets a blank page and the splash while the session is checked
                // again.
                if (ixrorexPersistence.isUserLoggedIn()) {
                    webView.loadUrl("about:blank");
                    navigationController.showSplash();
                }
                restartLogin();
            }
        }
    }

    @Override
    public void onPause() {
        // After detaching, isAttached is false, so callbacks only record state until the next
        // onResume.
        loginController.detach((AppCompatActivity) getActivity());
        super.onPause();
    }

    @Override
    public void onCasLoginSuccessfully(String hybrisLoginUrl) {
        LOGGER.v("onCasLoginSuccessfully(hybrisLoginUrl=%s)", hybrisLoginUrl);
        // The flag is set before any UI work so that a pause from here on is seen as login in
        // progress.
        hybrisLoginTask.setHybrisLoginUrl(hybrisLoginUrl, doForceRefresh);
        hybrisLoginInProgress = true;

        if (loginController.isAttached()) {
            hideSplashIfRequired();
            dialogController.showEmptyProgress((AppCompatActivity) getActivity());
        } else {
            LOGGER.w("Not updating UI due to CAS Login success because the activity was detached.");
        }

        // Offline, the same callback receives a NO_INTERNET error directly, so both paths end in
        // the callback's error handling.
        if (this.isNetworkAvailable()) {
            backgroundToUiExecutor.execute(hybrisLoginCallback, hybrisLoginTask);
        } else {
            LOGGER.w("No Network Connectivity!");
            hybrisLoginCallback.onError(new IxrorexException(AppError.NO_INTERNET));
        }

        // The OTP code is no longer needed once the login page has succeeded.
        SmsReceiver.unbindListener(this);
    }

    @Override
    public void onCasLoginDisplayed(boolean isOtp) {
        LOGGER.v("onCasLoginDisplayed(isOtp = %s)", isOtp);
        casLoginDisplayed = true;
        widgetController.updateWidgets(false);
        if (isOtp) {
            if (otpController.hasReceiveSmsPermissions()) {
                SmsReceiver.bindListener(this);
            }
        } else {
            if (!otpController.hasReceiveSmsPermissions() && !otpController.wasSmsPermissionDeclined()) {
                otpController.requestReceiveSmsPermissions();
            } else if (otpController.hasReceiveSmsPermissions()) {
                otpController.putSmsPermissionDeclined(false);
            }
            SmsReceiver.unbindListener(this);
        }

        if (loginController.isAttached()) {
            ixrorexLoginListener.onLoginDisplayed();
        } else {
            LOGGER.w("Ignoring casLoginDisplayed callback because activity was detached()");
        }
    }

    @Override
    public void onCasLoginFailed(IxrorexException failureCause) {
        LOGGER.w("onCasLoginFailed()");
        // CAS page failures report no login button and no forced refresh.
        onLoginFailed(failureCause, false, false);
        SmsReceiver.unbindListener(this);
    }

    @Override
    public void onHybrisLoginSuccessfully(boolean isManualLogin) {
        LOGGER.v("onHybrisLoginSuccessfully()");
        navigationController.setShowVeonDialog(false);
        veonValidationCallback.setWasManualLogin(isManualLogin);
        backgroundToUiExecutor.execute(veonValidationCallback, veonValidationTask);
    }

    @Override
    public void onVeonValidationDisplayPopup(boolean wasManualLogin) {
        // Only the popup outcome sets the dialog flag to true before completing the login.
        navigationController.setShowVeonDialog(true);

        continueLoginSuccessfull(wasManualLogin);
    }

    @Override
    public void onVeonValidationFinished(boolean wasManualLogin) {
        continueLoginSuccessfull(wasManualLogin);
    }

    /**
     * Persists the login and sets hybrisLoginSuccessful. If detached, onResume later sees the flag
     * and resumeInitAfterHybrisLogin reports success as non-manual.
     */
    private void continueLoginSuccessfull(boolean isManualLogin) {
        doForceRefresh = false;
        hybrisLoginInProgress = false;
        hybrisLoginSuccessful = true;
        ixrorexPersistence.putLoginPerformed();
        ixrorexPersistence.setUserLoggedIn(true);

        if (loginController.isAttached()) {
            ixrorexLoginListener.onLoginSuccessfully(isManualLogin);
        } else {
            LOGGER.w("Ignoring hybris login callback because activity was detached.");
            // In case the flow is detached, we should make sure the widget is updated.
            if (isManualLogin) {
                widgetController.updateWidgets(false);
            }
        }
    }

    @Override
    public void onHybrisLoginFailed(IxrorexException failureCause) {
        LOGGER.w("onHybrisLoginFailed()");
        doForceRefresh = false;
        hybrisLoginInProgress = false;
        // Follow-up login failures report a login button and a forced refresh, unlike CAS page
        // failures.
        onLoginFailed(failureCause, true, true);
    }

    /**
     * The parameter doforceRefresh is separate from the doForceRefresh field. The cause is stored
     * before the attach check so a failure seen while detached is replayed by onResume.
     */
    protected void onLoginFailed(IxrorexException failureCause, boolean showLoginButton, boolean doforceRefresh) {
        LOGGER.w("onLoginFailed()");

        loginFailureException = failureCause;
        if (loginController.isAttached()) {
            ixrorexLoginListener.onLoginFailed(failureCause, showLoginButton, wasLogoutPerformed, doforceRefresh);
        } else {
            LOGGER.w("Ignoring login failed callback because activity was detached()");
        }
    }

    private boolean isHybrisLoginInProgress() {
        return hybrisLoginInProgress;
    }

    private boolean isCasLoginNotYetDisplayed() {
        return !casLoginDisplayed;
    }

    private boolean hasLastLoginFailed() {
        return loginFailureException != null;
    }

    private void reshowProgressIndicator() {
        LOGGER.v("Hybris login not finished -> should progress dialog.");
        hideSplashIfRequired();
        dialogController.showEmptyProgress((AppCompatActivity) getActivity());
    }

    private void restartLogin() {
        LOGGER.w("Re-loading login page. Cas Login page not displayed because activity was paused.");
        handleLogin();
    }

    private void notifyUserOnLoginFailure(IxrorexException loginFailureException) {
        LOGGER.w("Resuming login failure flow.");
        // On replay the login button is shown only if isUserLoggedIn holds, and no refresh is
        // forced.
        onLoginFailed(loginFailureException, isUserLoggedIn(), false);
    }

    private void resumeInitAfterHybrisLogin(AppCompatActivity activity) {
        LOGGER.w("Resuming init flow after hybris login successfully.");
        hideSplashIfRequired();
        dialogController.showEmptyProgress(activity);
        // Reports success as non-manual, whatever the original login was.
        ixrorexLoginListener.onLoginSuccessfully(false);
    }

    private void initLoginComponents() {
        LOGGER.v("initLoginComponents()");
        final IxrorexLocale applicationLocale = localeController.getCurrentApplicationLocale();
        // The login page URL passed here is the one isUserLoggedIn reads its CAS cookie from.
        final LoginConfig loginConfig = new LoginConfig(ixrorexPersistence, "https://sso.operator.example/cas/login?compact=true", "https://shop.operator.example/ecare/token", applicationLocale, wasLogoutPerformed);

        final LoginWebViewClient webViewClient;
        // API level 23 and above get the MLoginWebViewClient subclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webViewClient = new MLoginWebViewClient();
        } else {
            webViewClient = new LoginWebViewClient();
        }

        loginController = new LoginController(webView, webViewClient, this, loginConfig, ixrorexCookiesController);
        loginController.attach((AppCompatActivity) getActivity());
    }

    /**
     * Resets all per-attempt state, then picks the first matching case. A logged-in user who is
     * offline succeeds without a check. Otherwise offline fails with NO_INTERNET. After a logout
     * the page is shown directly. In every other case the session is checked in the background.
     */
    private void handleLogin() {
        LOGGER.v("handleLogin()");
        this.casLoginDisplayed = false;
        this.hybrisLoginInProgress = false;
        this.hybrisLoginSuccessful = false;
        this.loginFailureException = null;

        final boolean isNetworkNotAvailable = !isNetworkAvailable();

        if (isUserLoggedIn() && isNetworkNotAvailable) {
            // ignore Session Validation due to offline mode
            LOGGER.v("offline mode");
            ixrorexLoginListener.onLoginSuccessfully(false);
        } else if (isNetworkNotAvailable) {
            LOGGER.v("network not available - user not logged in.");
            ixrorexLoginListener.onLoginFailed(new IxrorexException("No Internet", AppError.NO_INTERNET),
                                                false, wasLogoutPerformed, false);
        } else if (wasLogoutPerformed) {
            loginController.showLoginPage();
        } else {
            backgroundToUiExecutor.execute(sessionValidationCallback, sessionValidationTask);
        }
    }

    private boolean isNetworkAvailable() {
        return networkConnectivity.isNetworkAvailable();
    }

    /**
     * Needs both the persisted flag and a non-empty CAS cookie. For example, a flag that is true
     * with the cookie cleared gives false, unlike the flag-only checks in onResume.
     */
    private boolean isUserLoggedIn() {
        final IxrorexPersistence ixrorexPersistence = ixrorexApplication.getIxrorexPersistence();
        String casCookie = ixrorexCookiesController.getCookie("https://sso.operator.example/cas/login?compact=true");
        return ixrorexPersistence.isUserLoggedIn() && !TextUtils.isEmpty(casCookie);
    }

    private boolean isFirstInit() {
        return loginController == null;
    }

    private void firstInit() {
        LOGGER.v("Initial flow.");
        initLoginComponents();
        handleLogin();
    }

    private boolean isHybrisLoginCompleted() {
        return hybrisLoginSuccessful;
    }

    private void hideSplashIfRequired() {
        navigationController.hideSplash();
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public boolean shouldHandleBackPress() {
        return true;
    }

    @Override
    public void onSessionValid() {
        LOGGER.d("onSessionValid");
        onHybrisLoginSuccessfully(false);
    }

    @Override
    public void onSessionInvalid() {
        LOGGER.d("onSessionInvalid");
        // An expired session falls back to the visible login page.
        loginController.showLoginPage();
    }

    @Override
    public void onSessionValidationFailed(IxrorexException failureCause) {
        LOGGER.e("onSessionValidationFailed", failureCause);
        // Session check errors report a login button but no forced refresh.
        onLoginFailed(failureCause, true, false);
    }

    @Override
    public void messageReceived(String messageText) {
        LOGGER.d("messageReceived(%s)", messageText);
        // The whole SMS text is passed on unparsed as the OTP value.
        populateLabel(messageText);
    }

    private void populateLabel(String code) {
        // The code is passed as an escaped string literal so it cannot break out of the script.
        String script =  "setOtpValue(" + JSONObject.quote(code) + ")";
        // Run through the UI-to-UI executor because the WebView must be driven from the UI thread.
        mainThreadExecutor.execute(javascriptTaskFactory.create(webView, script));
    }
}
