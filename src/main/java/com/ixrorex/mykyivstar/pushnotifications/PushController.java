/*
 * Connects the app's push notification setting, the Pushwoosh SDK wrapper and a backend request
 * for user tags. The enabled flag is saved through IxrorexPersistence. Saving it also starts or
 * stops PushwooshClient at once, using the context inherited from ActivityContextHolder. Tag
 * retrieval runs GetUserTagsTask on the background executor with a GetUserTagsCallback, which
 * reports back to this object because it is registered as that callback's GetUserTagsListener. A
 * successful result is forwarded unchanged to Pushwoosh as tags, while a failure is only logged.
 */
package com.ixrorex.mykyivstar.pushnotifications;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.domain.pushnotifications.GetUserTagsCallback;
import com.ixrorex.mykyivstar.domain.pushnotifications.GetUserTagsListener;
import com.ixrorex.mykyivstar.domain.pushnotifications.GetUserTagsTask;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;

import java.util.HashMap;

public class PushController extends ActivityContextHolder implements GetUserTagsListener {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(PushController.class);

    /**
     * Assigned once in the constructor; every start, stop and sendTags call in this class goes
     * through this one wrapper.
     */
    private PushwooshClient pushwooshClient;
    private final IxrorexPersistence ixrorexPersistence;
    private final GetUserTagsCallback getUserTagsCallback;
    /**
     * Background executor taken from IxrorexExecutors; retrieveUserTagsData submits the tags task
     * and its callback to it.
     */
    private final Executor ioToComputationExecutor;

    /**
     * Built once in the constructor with a fixed endpoint and reused for every retrieval.
     */
    private GetUserTagsTask getUserTagsTask;
    private NetworkConnectivity networkConnectivity;

    /**
     * Builds the GetUserTagsCallback around the session expiration handler so callers need not
     * create it; the protected constructor takes a ready callback instead, which lets a subclass
     * supply its own.
     */
    public static PushController newPushController(@NonNull IxrorexPersistence ixrorexPersistence,
                                                   @NonNull ErrorHandler sessionExpirationHandler,
                                                   @NonNull IxrorexCookiesController ixrorexCookiesController,
                                                   @NonNull IxrorexExecutors ixrorexExecutors,
                                                   @NonNull NetworkConnectivity networkConnectivity,
                                                   @NonNull DynatraceController dynatraceController) {
        GetUserTagsCallback getUserTagsCallback = new GetUserTagsCallback(sessionExpirationHandler);
        return new PushController(ixrorexPersistence, getUserTagsCallback, ixrorexCookiesController,
                ixrorexExecutors, networkConnectivity, dynatraceController);
    }

    protected PushController(IxrorexPersistence ixrorexPersistence, GetUserTagsCallback getUserTagsCallback,
                             @NonNull IxrorexCookiesController ixrorexCookiesController,
                             @NonNull IxrorexExecutors ixrorexExecutors,
                             @NonNull NetworkConnectivity networkConnectivity,
                             @NonNull DynatraceController dynatraceController) {
        this.ixrorexPersistence = ixrorexPersistence;
        this.getUserTagsCallback = getUserTagsCallback;
        this.networkConnectivity = networkConnectivity;
        // This registration is what routes results from the callback to onUserTagsResult and
        // errors to onUserTagsError; without it retrieved tags would never reach Pushwoosh.
        this.getUserTagsCallback.setGetUserTagsListener(this);

        // Create the Pushwoosh client wrapper.
        pushwooshClient = new PushwooshClient();

        // RequestExecutor is the lowest layer for HTTPS Requests Execution.
        RequestExecutor requestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController, ixrorexPersistence, dynatraceController);

        // Create Executors for async HTTP Requests.
        ioToComputationExecutor = ixrorexExecutors.getBackgroundExecutor();

        // Create Tasks for HTTP Requests.
        getUserTagsTask = new GetUserTagsTask(requestExecutor, "https://carrier.example/ecare/push-notification/info");
    }

    /**
     * Set the Notification feature enabled or disabled.
     * When notification is enabled the PushwooshClient is started, otherwise it is stopped.
     *
     * @param enabled enable or not.
     */
    public void setNotificationEnabled(boolean enabled) {
        // The flag is stored before the client is touched, so isNotificationEnabled reports the
        // new value even if the Pushwoosh call fails, because PushwooshClient only logs such
        // failures.
        ixrorexPersistence.putNotificationEnabled(enabled);
        handleNotification(enabled);
    }

    /**
     * @return is Notification enabled.
     */
    public boolean isNotificationEnabled() {
        // Returns the stored preference, not whether the client is currently registered;
        // startPushwooshClient and stopPushwooshClient change registration without updating it.
        return ixrorexPersistence.getNotificationEnabled();
    }

    /**
     * Handle Notification.
     */
    private void handleNotification(boolean enabled) {
        if (enabled) {
            pushwooshClient.start(context);
        } else {
            pushwooshClient.stop(context);
        }
    }

    /**
     * Start Pushwoosh client.
     */
    public void startPushwooshClient() {
        // Starts the client regardless of the stored flag and leaves the flag unchanged;
        // setNotificationEnabled is the path that also persists.
        pushwooshClient.start(context);
    }

    /**
     * Stop Pushwoosh client.
     */
    public void stopPushwooshClient() {
        // Unregisters without touching the stored flag, so isNotificationEnabled can still return
        // true afterwards.
        pushwooshClient.stop(context);
    }

    /**
     * Retrieve data for user tags from the backend.
     */
    public void retrieveUserTagsData() {
        LOGGER.v("retrieveUserTagsData()");
        // When offline the task is not submitted; the NO_INTERNET error goes straight to the
        // callback's onError on the calling thread.
        if (networkConnectivity.isNetworkAvailable()) {
            ioToComputationExecutor.execute(getUserTagsCallback, getUserTagsTask);
        } else {
            LOGGER.w("No Network Connectivity!");
            getUserTagsCallback.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }

    @Override
    public void onUserTagsResult(HashMap<String, Object> result) {
        // result must be non-null, since toString here would throw before the tags reach
        // Pushwoosh.
        LOGGER.d("onUserTagsResult = %s", result.toString());
        // The map is passed on as is; whether sending succeeds is only logged inside
        // PushwooshClient.
        pushwooshClient.sendTags(context, result);
    }

    @Override
    public void onUserTagsError(ExecutionException exception) {
        // Failures are only logged; nothing is retried and no tags are sent.
        LOGGER.e("onUserTagsError()", exception);
    }
}
