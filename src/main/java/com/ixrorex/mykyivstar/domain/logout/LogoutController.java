/*
 * Logs the user out by sending a GET request to a fixed logout URL through a background-to-UI
 * executor, then clearing local state, whether that request succeeds, fails or is skipped for lack
 * of network. Local clearing has two steps: user data is cleared through the UserDataDelegate,
 * then all cookies are cleared. Only after both steps is the LogoutListener told, and only while
 * an activity is attached through attach and not yet removed by detach. The controller is both its
 * own Callable and its own response handler, so logout passes the same instance to the executor
 * twice.
 */
package com.ixrorex.mykyivstar.domain.logout;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.http.GetRequest;
import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.CookiesClearedListener;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.logout.IxrorexUserDataDelegate;

import java.util.concurrent.Callable;

public class LogoutController extends IxrorexResponseHandler<Void> implements Callable<Void> {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(LogoutController.class);
    /**
     * Target of the logout GET. The factory sets it to a fixed URL; the package-private
     * constructor accepts any value.
     */
    private final String hybrisLogoutUrl;

    private final Executor backgroundToUiExecutor;
    private final RequestExecutor httpExecutor;
    /**
     * Only checked for null before logoutListener is notified. It is not final because attach and
     * detach replace it at runtime.
     */
    private AppCompatActivity context;

    /**
     * May be null. In that case clearUserData only logs a warning, and cookies are still cleared
     * afterwards.
     */
    private final UserDataDelegate userDataDelegate;
    private final IxrorexCookiesController ixrorexCookiesController;
    private final LogoutListener logoutListener ;
    private final NetworkConnectivity networkConnectivity;

    /**
     * Wires the default collaborators and then delegates to the package-private constructor, which
     * takes each collaborator directly. The defaults are the shared background-to-UI executor, a
     * new HTTP executor built from the cookies controller, persistence and tracing controller, and
     * the fixed logout URL.
     */
    public static LogoutController newLogoutController(@NonNull IxrorexUserDataDelegate ixrorexUserDataDelegate,
                                                       @NonNull ErrorHandler errorHandler,
                                                       @NonNull IxrorexCookiesController ixrorexCookiesController,
                                                       @NonNull IxrorexExecutors ixrorexExecutors,
                                                       @NonNull IxrorexPersistence ixrorexPersistence,
                                                       @NonNull LogoutListener logoutListener,
                                                       @NonNull NetworkConnectivity networkConnectivity,
                                                       @NonNull DynatraceController dynatraceController
    ) {
        Executor executor = ixrorexExecutors.getBackgroundToUiExecutor();
        OkHttpRequestExecutor httpRequestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController, ixrorexPersistence, dynatraceController);
        String hybrisLogoutUrl = "https://shop.operator.example/ecare/logout";

        return new LogoutController(executor, httpRequestExecutor, hybrisLogoutUrl,
                ixrorexUserDataDelegate,
                errorHandler, ixrorexCookiesController, logoutListener,networkConnectivity);

    }

    LogoutController(Executor backgroundToUiExecutor, RequestExecutor httpExecutor, String hybrisLogoutUrl,
                     UserDataDelegate userDataDelegate,ErrorHandler sessionExpirationHandler,
                     IxrorexCookiesController ixrorexCookiesController,
                     LogoutListener logoutListener, NetworkConnectivity networkConnectivity) {
        // The error handler is handed to the base response handler. Whether it acts on session
        // expiration here is decided by shouldHandleSessionExpiration, which returns false.
        super(sessionExpirationHandler);
        this.backgroundToUiExecutor = backgroundToUiExecutor;
        this.httpExecutor = httpExecutor;
        this.hybrisLogoutUrl = hybrisLogoutUrl;
        this.userDataDelegate = userDataDelegate;
        this.ixrorexCookiesController = ixrorexCookiesController;
        this.logoutListener = logoutListener;
        this.networkConnectivity = networkConnectivity;
    }


    /**
     * Replaces any attached activity without checking, so the last attach wins.
     */
    public void attach(AppCompatActivity context) {
        LOGGER.i("attach(context=%s)", context);
        this.context = context;
    }

    public void detach(AppCompatActivity context) {
        LOGGER.i("detach(context=%s)", context);
        // Only the activity currently attached can clear the reference. For example, a late detach
        // from an old activity after a newer one attached leaves the newer one in place.
        if (context.equals(this.context)) {
            this.context = null;
        } else {
            LOGGER.w("Not detaching login listener and context %s because a different one is already attached: %s", context, this.context);
        }
    }

    public void logout() {
        LOGGER.w("logout()");

        // Without network the request is skipped, and onError runs directly on the caller's thread
        // with a NO_INTERNET error, so local data is still cleared. IxrorexException is accepted
        // by onError because it is an ExecutionException.
        if(networkConnectivity.isNetworkAvailable()) {
            // This instance is both the response handler and the task. call sends the request, and
            // its outcome comes back through onResult or onError.
            backgroundToUiExecutor.execute(this, this);
        } else {
            LOGGER.w("No Network Connectivity!");
            onError( new IxrorexException(AppError.NO_INTERNET) );
        }
    }

    @Override
    public Void call() throws Exception {
        // The response is discarded. Any exception from the HTTP executor propagates out of call
        // to the executor.
        GetRequest logoutRequest = new GetRequest(hybrisLogoutUrl);
        httpExecutor.execute(new LocalizedBaseRequest<>(logoutRequest));
        return null;
    }

    @Override
    public void onError(ExecutionException e) {
        // A failed remote logout is only logged. Local data is then cleared just as on success, so
        // the user still ends up logged out locally.
        LOGGER.e("Failed to perform Hybris Logout request.", e);
        onLogoutRequestCompleted();
    }

    @Override
    public void onResult(Void result) {
        LOGGER.i("CAS & Hybris Logout - success");
        onLogoutRequestCompleted();
    }

    @Override
    public boolean shouldHandleSessionExpiration() {
        // Session expiration during logout is not handled.
        return false;
    }

    /**
     * Clears persisted data.
     *
     * @param onDataClearedListener the callback to notify when data has been successfully cleared.
     */
    public void clearData(final OnDataClearedListener onDataClearedListener) {
        LOGGER.i("clearData()");
        // Runs two steps in a fixed order. First the Callable clears user data through the
        // executor. Only when it returns does onResult clear all cookies, and the cookies'
        // completion callback finally reaches onDataClearedListener. The handler is given no error
        // handler.
        backgroundToUiExecutor.execute(new IxrorexResponseHandler<Void>(null) {
                                           @Override
                                           public void onResult(Void result) {
                                               ixrorexCookiesController.clearAllCookies(new CookiesClearedListener() {
                                                   @Override public void onCookiesCleared() {
                                                       onDataClearedListener.onDataCleared();
                                                   }
                                               });
                                           }
                                       }, new Callable<Void>() {
                                           @Override
                                           public Void call() throws Exception {
                                               clearUserData();
                                               return null;
                                           }
                                       },
                0);
    }

    /**
     * Shared end of every logout outcome. The listener only fires if an activity is still attached
     * when clearing finishes, which can be some time after logout was called.
     */
    protected void onLogoutRequestCompleted() {
        clearData(new OnDataClearedListener() {
            @Override
            public void onDataCleared() {
                if (context != null) {
                    logoutListener.onLogoutCompleted();
                } else {
                    LOGGER.w("Not updating UI after logout operation because context is detached.");
                }
            }
        });
    }

    private void clearUserData() {
        if ( userDataDelegate != null ) {
            userDataDelegate.clearUserData();
        }
        else {
            LOGGER.w( "No user data delegate set.");
        }
    }

}
