/*
 * Builds a fixed set of executors from one RxJavaExecutorFactory at construction and returns them
 * through the Executors getters. Each field comes from its own factory call, even where the run
 * and answer pairing repeats. The lifecycle methods pause, resume or cancel notifications on four
 * of the six executors, leaving backgroundToUiExecutor and backgroundExecutor untouched.
 */
package com.ixrorex.mykyivstar.domain.executor;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.impl.RxJavaExecutorFactory;

/**
 * Internal set of app wide executors used for different runOn purposes
 */

public class IxrorexExecutors implements Executors {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(IxrorexExecutors.class);
    private final Executor uiToUiExecutor;
    private final Executor ioToUiExecutor;
    private final Executor cancelableBackgroundExecutor;
    private final Executor backgroundToUiExecutor;
    private final Executor backgroundExecutor;
    private final Executor webRequestExecutor;

    /**
     * The field initializer runs before the constructor body, so the factory is already set when
     * the get calls below use it.
     */
    private ExecutorFactory executors = new RxJavaExecutorFactory();

    public IxrorexExecutors() {
        // The IO-to-UI pairing is requested three times; of these, only ioToUiExecutor and
        // webRequestExecutor are touched by the lifecycle methods below.
        ioToUiExecutor = executors.get(RunOn.IO, AnswerOn.UI);
        webRequestExecutor = executors.get(RunOn.IO, AnswerOn.UI);
        backgroundToUiExecutor = executors.get(RunOn.IO, AnswerOn.UI);

        uiToUiExecutor = executors.get(RunOn.UI, AnswerOn.UI);

        // Both background executors answer on the current thread; only the cancelable one is
        // paused, resumed or cancelled below.
        cancelableBackgroundExecutor = executors.get(RunOn.IO, AnswerOn.CURRENT);
        backgroundExecutor = executors.get(RunOn.IO, AnswerOn.CURRENT);
    }

    @Override
    public Executor getIoToUiExecutor() {
        return ioToUiExecutor;
    }

    @Override
    public Executor getUiToUiExecutor() {
        return uiToUiExecutor;
    }

    @Override
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    @Override
    public Executor getCancelableBackgroundExecutor() {
        return cancelableBackgroundExecutor;
    }

    @Override
    public Executor getBackgroundToUiExecutor() {
        return backgroundToUiExecutor;
    }

    @Override
    public Executor getWebRequestExecutor() {
        return webRequestExecutor;
    }

    /**
     * call this method on onPause() or onStop() of your activity to cancel notifications
     * from callable to ui
     */
    public void cancelNotifications() {
        // backgroundToUiExecutor and backgroundExecutor are not cancelled here.
        ioToUiExecutor.cancelAllNotifications();
        uiToUiExecutor.cancelAllNotifications();
        cancelableBackgroundExecutor.cancelAllNotifications();
        webRequestExecutor.cancelAllNotifications();
    }


    /**
     * Required to be called somewhere like {@link android.app.Activity#onPause()} to prevent
     * emitting new Tasks to be run.
     */
    public void onPause() {
        LOGGER.v("onPause()");
        ioToUiExecutor.pauseAcceptingTasks();
        uiToUiExecutor.pauseAcceptingTasks();
        cancelableBackgroundExecutor.pauseAcceptingTasks();
        webRequestExecutor.pauseAcceptingTasks();
    }

    /**
     * Reverses onPause for the same four executors, so they accept tasks again.
     */
    public void onResume() {
        LOGGER.v("onResume()");
        ioToUiExecutor.resumeAcceptingTasks();
        uiToUiExecutor.resumeAcceptingTasks();
        cancelableBackgroundExecutor.resumeAcceptingTasks();
        webRequestExecutor.resumeAcceptingTasks();
    }
}
