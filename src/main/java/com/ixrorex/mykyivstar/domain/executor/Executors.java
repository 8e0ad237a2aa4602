package com.ixrorex.mykyivstar.domain.executor;

/**
 * Container of desired executors
 */
public interface Executors {

    /**
     * Returns Executor that runs on {@link RunOn#IO} thread and answers on
     * {@link AnswerOn#UI} thread
     */
    Executor getIoToUiExecutor();

    /**
     * Returns Executor that runs routine on {@link RunOn#UI} thread
     * and sends answer on {@link AnswerOn#UI} thread
     * <p>
     * as a rule this executor should be used for presenter's SQL queries.
     * Avoid using this executor in any other scenarios.
     */
    Executor getUiToUiExecutor();

    /**
     * Returns Executor that runs routine on {@link RunOn#IO} thread
     * and sends answer on {@link AnswerOn#CURRENT} thread
     * <p>
     * Background Executor do not provides cancel functionality over long-run subscribes. Even
     * destroying your activity.
     */
    Executor getBackgroundExecutor();

    /**
     * Returns Executor that runs routine on {@link RunOn#IO} thread
     * and sends answer on {@link AnswerOn#CURRENT} thread
     * <p>
     * This executor supports cancellation from ui thread upon destroying your activity
     */
    Executor getCancelableBackgroundExecutor();

    /**
     * Returns Executor that runs routine on {@link RunOn#IO} thread and answers on
     * {@link AnswerOn#UI} thread
     */
    Executor getBackgroundToUiExecutor();

    /**
     * Returns executor used for web requests.
     */
    Executor getWebRequestExecutor();
}
