/*
 * Changes the user's active subscription on the server and keeps the persisted copy in step. A
 * selection is stored in currentSubscription, and selectSubscription passes its number to the
 * shared SubscriptionTask. The task runs on the IO-to-UI executor with one response handler built
 * in the constructor. On success the handler persists currentSubscription and tells the
 * SubscriptionListener. On failure it compares the attempt with the persisted subscription to
 * choose between reporting success, showing an error dialog, or passing the error on.
 * setSubscriptionListener must be called before any selection.
 */
package com.ixrorex.mykyivstar.domain.subscriptions;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;

public class SubscriptionsController  extends ActivityContextHolder{

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(SubscriptionsController.class);

    private final Executor ioToUiExecutor;
    /**
     * One task instance is reused for every request, and its number is overwritten before each
     * run.
     */
    private final SubscriptionTask task;
    private final IxrorexPersistence ixrorexPersistence;
    private final ErrorController errorController;
    private NetworkConnectivity networkConnectivity;
    /**
     * Built once in the constructor and shared by every request, so it always reads the latest
     * currentSubscription.
     */
    private final IxrorexResponseHandler<Void> ixrorexResponseHandler;

    /**
     * The subscription most recently requested, not necessarily the persisted one. It stays set
     * after a failure so retryWithPreviuslySelectedSubscription can resend it.
     */
    private Subscription currentSubscription;
    private SubscriptionListener subscriptionListener;

    public static SubscriptionsController newSubscriptionsController(@NonNull IxrorexPersistence ixrorexPersistence,
                                          @NonNull ErrorHandler sessionExpirationErrorHandler,
                                          @NonNull ErrorController errorController,
                                          @NonNull IxrorexCookiesController ixrorexCookiesController,
                                          @NonNull IxrorexExecutors ixrorexExecutors,
                                          @NonNull LocaleController localeController,
                                                     @NonNull NetworkConnectivity networkConnectivity,
                                                     @NonNull DynatraceController dynatraceController) {
        Executor executor = ixrorexExecutors.getIoToUiExecutor();
        OkHttpRequestExecutor httpRequestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController, ixrorexPersistence, dynatraceController);
        // The subscription request is not retried.
        httpRequestExecutor.setRetryCount(0);

        SubscriptionTask subscriptionTask = new SubscriptionTask(httpRequestExecutor, "https://shop.operator.example/ecare/changeSubscription");

        return new SubscriptionsController(executor, subscriptionTask, sessionExpirationErrorHandler, ixrorexPersistence, errorController, localeController, networkConnectivity);
    }

    public SubscriptionsController(Executor ioToUiExecutor, SubscriptionTask task, @NonNull ErrorHandler sessionExpirationErrorHandler,
                                   IxrorexPersistence ixrorexPersistence, ErrorController errorController, LocaleController localeController,
                                   NetworkConnectivity networkConnectivity) {
        this.ioToUiExecutor = ioToUiExecutor;
        this.task = task;
        this.ixrorexPersistence = ixrorexPersistence;
        this.errorController = errorController;
        this.networkConnectivity = networkConnectivity;
        // The locale is read once here. The name check in onError therefore uses the locale
        // current at construction, even if the app locale changes later.
        final IxrorexLocale ixrorexLocale = localeController.getCurrentApplicationLocale();
        final IxrorexLocale defaultLocale = LocaleController.DEFAULT_LOCALE;

        ixrorexResponseHandler = new IxrorexResponseHandler<Void>(sessionExpirationErrorHandler) {

            /**
             * task execution was successful.
             *
             */
            @Override
            public void onResult(Void result) {
                LOGGER.v("onResult()");
                // Persisting happens only after the request succeeds, so the stored subscription
                // lags currentSubscription until then.
                ixrorexPersistence.putSubscription(currentSubscription);
                subscriptionListener.onSubscriptionResult();
            }

            /**
             * Task execution failed.
             *
             * @param e the exception thrown by the task during execution.
             */
            @Override
            public void onError(ExecutionException e) {

                LOGGER.w("onError(Subscriptions request faileed.)", e);

                // Upon error we show the user an error dialog, but continue using the previous
                // subscription, if any.
                Subscription currentSubscription = ixrorexPersistence.getSubscription();

                // If the attempted subscription already equals the persisted one, the failure is
                // treated as success. For example, reselecting the stored subscription offline
                // produces NO_INTERNET, yet the listener still receives onSubscriptionResult.
                if(SubscriptionsController.this.currentSubscription.equals(currentSubscription)) {
                    LOGGER.i("Using persisted subscription.");
                    subscriptionListener.onSubscriptionResult();
                } else if(currentSubscription != null && !TextUtils.isEmpty(currentSubscription.getName(ixrorexLocale, defaultLocale))) {
                    LOGGER.w("Failed to select new subscription.");

                    // context comes from ActivityContextHolder and is used to load the strings. A
                    // NO_INTERNET error gets its own message; any other error gets the generic
                    // selection-failure text.
                    String errorMsg = e.getAppError().equals(AppError.NO_INTERNET) ? context.getString(R.string.no_internet_connection) :
                            context.getString(R.string.select_subscription_failure);

                    errorController.showErrorDialog(context.getString(R.string.select_subscription), errorMsg);

                }
                else {
                    // No previous subscription persisted: report the error to the listener.
                    LOGGER.w("No previous subscription persisted.");
                    subscriptionListener.onSubscriptionError(e);
                }
            }

            @Override
            public boolean interruptErrorChainOnSessionExpiration() {
                return true;
            }
        };
    }

    public void setSubscriptionListener(SubscriptionListener subscriptionListener) {
        this.subscriptionListener = subscriptionListener;
    }

    /**
     * Reads persistence, not currentSubscription, so a pending or failed selection is not
     * reflected here.
     */
    public Subscription getCurrentSubscription()
    {
        return ixrorexPersistence.getSubscription();
    }

    public void newSubscriptionFromWeb( AppCompatActivity context, Subscription subscription) {

        LOGGER.v("newSubscriptionFromWeb(currentSubscription=%s)", currentSubscription);
        Subscription persistedSubscription = ixrorexPersistence.getSubscription();
        // Only a different subscription with no network is stopped up front with a dialog.
        // Reselecting the persisted subscription offline still proceeds, and it ends in
        // onSubscriptionResult through the equality check in onError.
        if(!subscription.equals(persistedSubscription) && !networkConnectivity.isNetworkAvailable()) {
            LOGGER.w("The user selected a different subscription and there is no Internet connectivity.");
            errorController.showErrorDialog(context.getString(R.string.select_subscription),
                    context.getString(R.string.select_subscription_no_internet));
        } else {
            newSubscriptionSelected(subscription);
        }

    }

    public void newSubscriptionSelected(Subscription subscription) {

        LOGGER.v("newSubscriptionSelected(%s)", subscription);

        // Recorded before the request so the response handler knows what to persist on success or
        // compare on failure.
        this.currentSubscription = subscription;

        selectSubscription();
    }

    /**
     * Writes persistence directly, with no server request and without changing
     * currentSubscription.
     */
    public void updateSubscription(Subscription subscription) {
        LOGGER.v("updateSubscription(%s)", subscription);
        ixrorexPersistence.putSubscription(subscription);
    }

    /**
     * Requires an earlier newSubscriptionSelected, because selectSubscription reads the number
     * from currentSubscription.
     */
    public void retryWithPreviuslySelectedSubscription() {

        LOGGER.v("retryWithPreviouslySelectedSubscription()");
        selectSubscription();
    }

    private void selectSubscription() {
        LOGGER.v("selectSubscription()");

        // The number is set before the connectivity check, so currentSubscription must be non-null
        // even when offline.
        task.setSubscriptionNumber( currentSubscription.getNumber());

        if(networkConnectivity.isNetworkAvailable()) {
            ioToUiExecutor.execute(ixrorexResponseHandler, task);
        } else {
            LOGGER.w("No Network Connectivity!");
            // Offline, the request is skipped and the handler's onError runs on the caller's
            // thread. It then takes the same success, dialog or error path as a real request
            // failure.
            ixrorexResponseHandler.onError( new ExecutionException(AppError.NO_INTERNET) );
        }
    }

}
