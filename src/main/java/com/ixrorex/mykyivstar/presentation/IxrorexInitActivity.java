/*
 * An abstract base activity that ties controllers held by IxrorexApplication to the Android
 * lifecycle. onCreate sets the app language and starts dynatraceController. onStart fetches each
 * controller and attaches it, and onStop detaches the same set. onResume and onPause pair the
 * executors with the logout controller. onPostResume closes any dialog and then starts
 * initialization, choosing the history or the new path from a flag read off the launch intent.
 * Subclasses supply the login listener and attach their own extra controllers.
 */
package com.ixrorex.mykyivstar.presentation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.logout.LogoutController;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionsController;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.init.IxrorexInitializer;
import com.ixrorex.mykyivstar.presentation.login.IxrorexLoginListener;
import com.ixrorex.mykyivstar.presentation.logout.SessionExpirationHandler;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentController;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.otp.OtpController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;
import com.ixrorex.mykyivstar.pushnotifications.PushController;

/**
 * Base implementation for mobile
 * phones for presentation layer
 * This layer aware of all controllers implementation
 * and does handle the specific of Android API
 */
public abstract class IxrorexInitActivity extends AppCompatActivity {

    /**
     * This is an instance field rather than a static one, so each activity gets a logger for its
     * own object; WidgetActivity declares a static LOGGER that hides this one inside that class.
     */
    protected IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    /**
     * These intent extra keys are shared by the widget activities: IS_OPEN_APP_FROM_WIDGET_FLOW is
     * put as true on intents that start WidgetActivity, and SUBSCRIPTION_NUMBER_EXTRA carries the
     * number that WidgetActivity reads in onCreate.
     */
    public static final String IS_OPEN_APP_FROM_WIDGET_FLOW = "IsWidgetFlow";
    public static final String SUBSCRIPTION_EXTRA = "SubscriptionExtra";
    public static final String RECHARGE_EXTRA = "RechargeExtra";
    public static final String SUBSCRIPTION_NUMBER_EXTRA = "SubscriptionNumberExtra";

    /**
     * MainActivity returns the application's initializer here, while WidgetActivity returns
     * itself.
     */
    public abstract IxrorexLoginListener getLoginListener();

    /**
     * These stay null until the first onStart fills them, so code that runs in onCreate must not
     * touch them; dynatraceController is the exception and is set in onCreate.
     */
    protected IxrorexApplication ixrorexApplication;
    protected NavigationController navigationController;
    protected FragmentController fragmentController;
    protected ErrorController errorController;
    protected SessionExpirationHandler sessionExpirationHandler;
    protected IxrorexInitializer ixrorexInitializer;
    protected PushController pushController;
    protected SubscriptionsController subscriptionsController;
    protected LogoutController logoutController;
    protected OtpController otpController;
    /**
     * This is set from the launch intent in onCreate, cleared by onNewIntent and read in
     * onPostResume to pick the initialization path.
     */
    boolean openedFromHistory;
    private IxrorexExecutors ixrorexExecutors;
    private DialogController dialogController;
    private DynatraceController dynatraceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.v("onCreate()");
        super.onCreate(savedInstanceState);

        int flags = getIntent().getFlags();
        // The bitwise AND is non-zero only when the launch intent carries
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, for example when the app is reopened from the
        // recent-tasks list.
        openedFromHistory = (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY & flags) != 0;

        // The language is set up in onCreate, before any controller is attached in onStart, and it
        // uses the application context rather than the activity.
        LocaleController localeController = IxrorexApplication.getLocaleController();
        localeController.initializeLanguage(getApplicationContext());

        // This controller is fetched in onCreate rather than onStart because onStart calls
        // enterAction on it and onDestroy calls stop on it.
        dynatraceController = IxrorexApplication.getDynatraceController();
        dynatraceController.start(this);
    }

    @Override
    protected void onStart() {
        LOGGER.v("onStart()");

        ixrorexApplication = getIxrorexApplication();

        navigationController = ixrorexApplication.getNavigationController();
        fragmentController = ixrorexApplication.getFragmentController();
        errorController = ixrorexApplication.getErrorController();
        sessionExpirationHandler = ixrorexApplication.getSessionExpirationHandler();
        ixrorexInitializer = ixrorexApplication.getIxrorexInitializer();
        ixrorexExecutors = ixrorexApplication.getIxrorexExecutors();
        pushController = ixrorexApplication.getPushController();
        dialogController = ixrorexApplication.getDialogController();
        subscriptionsController = ixrorexApplication.getSubscriptionsController();
        logoutController = ixrorexApplication.getLogoutController();
        otpController = ixrorexApplication.getOtpController();

        dynatraceController.enterAction();

        // Every controller is attached before super.onStart runs, so they are already attached
        // when the framework dispatches onStart to the fragments.
        navigationController.attach(this);
        errorController.attach(this);
        sessionExpirationHandler.attach(this);
        pushController.attach(this);
        subscriptionsController.attach(this);
        otpController.attach(this);

        ixrorexInitializer.attach(this);

        super.onStart();
    }

    @Override
    protected void onResume() {
        LOGGER.v("onResume()");
        super.onResume();
        ixrorexExecutors.onResume();
        // The logout controller is attached only between onResume and onPause, a narrower window
        // than the onStart to onStop span of the other controllers.
        logoutController.attach(this);
    }

    @Override
    protected void onPostResume() {
        LOGGER.v("onPostResume()");
        super.onPostResume();

        // dismiss any progress dialog before initialization starts
        dialogController.dismiss();

        // onPostResume runs after every resume, so initialization starts again each time the
        // activity returns to the foreground; because onNewIntent clears the flag, a fresh intent
        // always takes initNew.
        if (openedFromHistory) {
            ixrorexInitializer.initFromHistory();
        } else {
            ixrorexInitializer.initNew();
        }
    }

    @Override
    protected void onPause() {
        LOGGER.v("onPause()");
        // This reverses onResume: the logout controller is detached, and pending notifications are
        // cancelled before the executors pause.
        ixrorexInitializer.onPause();
        logoutController.detach(this);
        ixrorexExecutors.cancelNotifications();
        ixrorexExecutors.onPause();
        navigationController.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        LOGGER.v("onStop()");
        // This detaches every controller that onStart attached, so the attached set matches the
        // span from onStart to onStop.
        dynatraceController.leaveAction();
        subscriptionsController.detach(this);
        navigationController.detach(this);
        errorController.detach(this);
        sessionExpirationHandler.detach(this);
        pushController.detach(this);
        ixrorexInitializer.detach(this);
        otpController.detach(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        LOGGER.v("onSaveInstanceState()");
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOGGER.v("onNewIntent()");
        // setIntent makes later getIntent calls return the new intent; clearing the flag sends the
        // next onPostResume down the initNew path.
        setIntent(intent);
        openedFromHistory = false;
    }

    @Override
    protected void onDestroy() {
        LOGGER.v("onDestroy()");
        // The dialog is dismissed again here as well, covering one shown after onPostResume.
        dialogController.dismiss();
        dynatraceController.stop();
        super.onDestroy();
    }

    @Override
    public void finish() {
        LOGGER.w("finish()");
        super.finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        LOGGER.v("startActivityForResult(requestCode=%s)", requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LOGGER.v("startActivityForResult(requestCode=%s)", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LOGGER.d("onRequestPermissionsResult(requestCode=%d)", requestCode);
        switch (requestCode) {
            case 105: // SMS permission request
                // Empty results, which Android delivers when the request is interrupted, are
                // ignored. Otherwise the OTP controller is attached and told whether the first
                // permission was denied, so a result of {PERMISSION_DENIED} passes true.
                if (grantResults.length > 0) {
                    otpController.attach(this);
                    otpController.putSmsPermissionDeclined(grantResults[0] == PackageManager.PERMISSION_DENIED);
                }
                break;
        }
    }

    private IxrorexApplication getIxrorexApplication() {
        // The cast requires the manifest's application class to be IxrorexApplication; any other
        // class throws ClassCastException.
        return (IxrorexApplication) getApplication();
    }

}
