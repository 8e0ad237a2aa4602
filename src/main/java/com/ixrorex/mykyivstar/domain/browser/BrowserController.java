/*
 * Sends one request to a given URL through the IO-to-UI executor and reports the outcome to an
 * optional listener, showing a progress dialog in the meantime. executeGetRequest stores the URL
 * on the shared BrowserTask, then either hands the task and the response handler to the executor
 * or, when there is no network, calls the handler's onError directly. Both handler paths dismiss
 * the dialog before notifying the listener.
 */
package com.ixrorex.mykyivstar.domain.browser;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

public class BrowserController extends ActivityContextHolder {

    private final Executor ioToUiExecutor;
    private final BrowserTask task;
    private final DialogController dialogController;
    private final IxrorexResponseHandler<Void> ixrorexResponseHandler;
    /**
     * Null until setBrowserListener is called; outcomes that arrive while it is null only dismiss
     * the dialog.
     */
    private BrowserListener browserListener;
    private NetworkConnectivity networkConnectivity;

    /**
     * Factory wiring: it builds a dedicated HTTP executor with a retry count of zero for browser
     * requests, and the session expiration handler goes to the response handler rather than to the
     * task.
     */
    public static BrowserController newBrowserController(@NonNull IxrorexPersistence ixrorexPersistence, @NonNull ErrorHandler sessionExpirationHandler, @NonNull IxrorexCookiesController ixrorexCookiesController,
                                                         @NonNull IxrorexExecutors ixrorexExecutors, @NonNull DialogController dialogController, @NonNull NetworkConnectivity networkConnectivity, @NonNull DynatraceController dynatraceController) {
        Executor ioToUiExecutor = ixrorexExecutors.getIoToUiExecutor();
        OkHttpRequestExecutor requestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController, ixrorexPersistence, dynatraceController);
        requestExecutor.setRetryCount(0);
        BrowserTask browserTask = new BrowserTask(requestExecutor);
        return new BrowserController(ioToUiExecutor, browserTask, sessionExpirationHandler, dialogController, networkConnectivity);
    }

    public BrowserController(@NonNull Executor ioToUiExecutor, @NonNull BrowserTask task, @NonNull ErrorHandler sessionExpirationHandler,
                             @NonNull final DialogController dialogController, @NonNull NetworkConnectivity networkConnectivity) {
        this.ioToUiExecutor = ioToUiExecutor;
        this.task = task;
        this.dialogController = dialogController;
        this.networkConnectivity = networkConnectivity;
        // Built once and reused for every request; it reads the browserListener field at callback
        // time, so a listener set or replaced after a request starts still receives that request's
        // outcome.
        ixrorexResponseHandler = new IxrorexResponseHandler<Void>(sessionExpirationHandler) {
            @Override
            public void onResult(Void result) {
                dialogController.dismiss();
                if (browserListener != null) {
                    browserListener.onBrowserResult();
                }
            }

            @Override
            public void onError(ExecutionException e) {
                dialogController.dismiss();
                if (browserListener != null) {
                    browserListener.onBrowserError(e);
                }
            }

            @Override
            public boolean interruptErrorChainOnSessionExpiration() {
                return true;
            }
        };
    }


    public void setBrowserListener(BrowserListener browserListener) {
        this.browserListener = browserListener;
    }

    public void executeGetRequest(String url) {
        // The dialog is shown before the connectivity check because both branches end in a handler
        // callback that dismisses it.
        dialogController.showEmptyProgress(context);
        // The URL is stored on the one shared task instance, so a second call made before an
        // earlier task runs changes the URL that task reads.
        task.setUrl(url);
        if (networkConnectivity.isNetworkAvailable()) {
            ioToUiExecutor.execute(ixrorexResponseHandler, task);
        } else {
            LOGGER.w("No Network Connectivity!");
            // When offline, no request is made and the error is delivered on the calling thread
            // with AppError.NO_INTERNET, following the same dismiss-then-notify path as an
            // executor failure.
            ixrorexResponseHandler.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }

}
