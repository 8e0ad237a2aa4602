package com.ixrorex.mykyivstar.domain.executor;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.domain.executor.impl.DefaultResponseHandler;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Executor that runs network, data-management actions in separate thread
 * and notify presenters on ui thread
 *
 * @see ExecutorFactory
 * @see Executors
 */
public interface Executor {

    /**
     * Set up two important policies on where to run given consumer, and where to answer
     * consumer result to
     * <p>
     * <p>
     * IMPORTANT: make sure you've properly setup this policies before calling execute family
     * !!!
     * <p>
     * If in doubt, prefer {@link AnswerOn#UI} policy as follows:
     * <pre>
     *     {@code
     * executor
     *  .setThreadPolicies(RunOn.IO, AnswerOn.UI);
     * executor
     * .execute(handler, realCall);
     * }
     * </pre>
     *
     * @param runOn    on which thread given consumer (routine) should be run
     * @param answerOn on which thread given consumer(routine) result should be sent into
     */
    void setThreadPolicies(@NonNull RunOn runOn, @NonNull AnswerOn answerOn);

    /**
     * Run asynchronously given consumer and answerOn result via default handler
     *
     * @param runnable given consumer
     */
    <T> void execute(@NonNull Callable<T> runnable);

    /**
     * Run asynchronously given consumer and answerOn result via default handler after given delay
     *
     * @param runnable given consumer
     */
    <T> void execute(@NonNull Callable<T> runnable, long delay);

    /**
     * Run asynchronously given consumer and answerOn result via specified handler
     *
     * @param responseHandler answers result on the configured {@link AnswerOn} thread
     * @param runnable        given runnable
     * @param <T>             the result type of given consumer
     */
    <T> void execute(@NonNull DefaultResponseHandler<T> responseHandler, @NonNull Callable<T> runnable);

    /**
     * Run asynchronously given consumer and answerOn result via specified handler after given delay
     *
     * @param responseHandler answers result on the configured {@link AnswerOn} thread
     * @param runnable        given runnable
     * @param <T>             the result type of given consumer
     */
    <T> void execute(@NonNull DefaultResponseHandler<T> responseHandler, Callable<T> runnable, long delay);

    /**
     * Same as {@link #execute(Callable)}, blocks current thread until execution is complete
     */
    <T> void executeSynchronously(@NonNull Callable<T> runnable, long delay);

    /**
     * Same as {@link #execute(DefaultResponseHandler, Callable)}, blocks current thread until execution is complete
     */
    <T> void executeSynchronously(@NonNull DefaultResponseHandler<T> responseHandler, Callable<T> runnable, long delay);

    /**
     * Run given Iterable of calls asynchronously via given handler
     * <p>
     * - if one of the runnables fails, execution will be stopped,
     * error will be answered via the handler
     * - if each runnables succeeded, answerOn will be sent via the handler
     *
     * @param callables collection of callables
     */
    void executeBatch(@NonNull DefaultResponseHandler<Void> responseHandler, @NonNull List<? extends Callable<Void>> callables);

    /**
     * As well as {@link #executeBatch(DefaultResponseHandler, List)} routine is performed once after
     * specified delay
     */
    void executeBatch(@NonNull DefaultResponseHandler<Void> responseHandler, long delay , @NonNull List<? extends Callable<Void>> callables);

    /**
     * The same as {@link #executeBatch(DefaultResponseHandler, List)}
     */
    void executeBatch(@NonNull DefaultResponseHandler<Void> responseHandler, @NonNull Callable<Void>... callables);

    /**
     * The same as {@link #executeBatch(DefaultResponseHandler, List)}
     * after specified delay
     */
    void executeBatch(@NonNull DefaultResponseHandler<Void> responseHandler, long delay ,@NonNull Callable<Void>... callables);

    /**
     * Intended to execute callables were each of callable answers typed result separately
     * <p>
     * will be executed with errors, processed after all callables finished
     * per-field callables result order will be preserved. Empty
     * results paddings (eg nulls, 0-s, etc..) must be performed explicitly inside implementation
     * of ExecutionBatch
     */
    <T, C extends Callable<T>> void executeBatchIgnoreError(@NonNull DefaultResponseHandler<List<T>> responseHandler
            , long delay, @NonNull List<C> callables);

    /**
     * call this method on onPause() or on onStop() of your activity to cancel notifications
     * from callables to ui
     */
    void cancelAllNotifications();

    void resumeAcceptingTasks();

    void pauseAcceptingTasks();
}
