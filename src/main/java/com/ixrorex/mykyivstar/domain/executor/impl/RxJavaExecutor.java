/*
 * Runs Callable tasks as RxJava Observables on configurable schedulers and reports each result or
 * failure to a DefaultResponseHandler. Each handler-based asynchronous call first unsubscribes any
 * subscription still live for the same handler. It then stores a fresh SubscriptionHolder in the
 * shared map and fills it once subscribe() returns. The subscribers later remove that entry and
 * drop the result if the subscription was cancelled. Batches zip one Observable per task into a
 * single emission, which is either a list of results or null. A pause flag makes the entry points
 * return without running anything, and setThreadPolicies chooses which schedulers run tasks and
 * deliver answers.
 */
package com.ixrorex.mykyivstar.domain.executor.impl;

import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.executor.AnswerOn;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.RunOn;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class RxJavaExecutor implements Executor {

    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    /**
     * One entry per handler with an asynchronous call in flight, keyed by the handler's equals and
     * hashCode. A newer call for the same handler replaces the earlier entry, and the entry is
     * removed when its result or error is handled.
     */
    protected final ConcurrentHashMap<DefaultResponseHandler<?>, SubscriptionHolder> subscriptionConcurrentHashMap = new ConcurrentHashMap<>();
    private java.util.concurrent.Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Backed by a single thread, so anything scheduled here, including the subscription of every
     * batch zip, runs one at a time.
     */
    protected final Scheduler computationScheduler = Schedulers.from(singleThreadExecutor);

    protected final Scheduler ioScheduler;
    /**
     * Read each time a task is wrapped, so a policy change only affects calls made after it. The
     * defaults (I/O pool and main thread) are set in the constructor.
     */
    protected Scheduler performOnScheduler;
    protected Scheduler notifyOnScheduler;

    /**
     * Starts true. While false, the execute and executeBatch variants log a warning and return
     * without running the task or calling the handler.
     */
    private AtomicBoolean allowTaskExecution = new AtomicBoolean(true);


    protected RxJavaExecutor() {
        // Four I/O threads below API 17; otherwise one per available processor, e.g. 8 on an
        // eight-core device.
        int ioPoolSize = 4;
        if (Build.VERSION.SDK_INT >= 17) {
            ioPoolSize = Runtime.getRuntime().availableProcessors();
        }

        LOGGER.v("RxJavaExecutor - ioPoolSize=%s", ioPoolSize);

        // Each instance owns its own I/O pool and its own single-thread pool.
        java.util.concurrent.Executor ioThreadsExecutor = Executors.newFixedThreadPool(ioPoolSize);
        ioScheduler = Schedulers.from(ioThreadsExecutor);

        performOnScheduler = ioScheduler;
        notifyOnScheduler = AndroidSchedulers.mainThread();
    }

    @Override
    public final <T, C extends Callable<T>> void executeBatchIgnoreError(@NonNull final DefaultResponseHandler<List<T>> handler, long retryCount, @NonNull List<C> tasks) {
        // The pause check comes first, so a paused executor ignores even an empty task list
        // instead of throwing.
        if (!allowTaskExecution.get()) {
            LOGGER.w("Executor is paused. Ignoring call.");
            return;
        }

        if (tasks.size() == 0) {
            throw new IllegalArgumentException("No Callable provided! There should be at least on task to execute.");
        }

        // Each task is wrapped with the perform and notify schedulers current at this moment, in
        // list order.
        final List<Observable<T>> observableList = toObservableList(retryCount, tasks.toArray(new Callable[tasks.size()]));
        final List<Observable<T>> ignoreErrorObservable = new ArrayList<>();
        for (Observable<T> observable : observableList) {
            // A failing task yields null instead of an error, so zip still emits. With three tasks
            // where the second throws, the handler receives [r1, null, r3].
            ignoreErrorObservable.add(observable.onErrorReturn(new Func1<Throwable, T>() {
                @Override
                public T call(Throwable throwable) {
                    LOGGER.e("Caught exception on batch task.", throwable);
                    return null;
                }
            }));
        }

        // Cancels a still-live call for the same handler, so only the newest call's subscriber can
        // deliver to it.
        final SubscriptionHolder oldSubscriptionHolder = subscriptionConcurrentHashMap.get(handler);
        if (oldSubscriptionHolder != null && oldSubscriptionHolder.getSubscription() != null
                && !oldSubscriptionHolder.getSubscription().isUnsubscribed()) {
            oldSubscriptionHolder.getSubscription().unsubscribe();
        }

        // The holder is registered before subscribing because, with immediate schedulers, the
        // result can arrive inside subscribe(), before the subscription exists. The subscribers
        // treat a holder whose subscription is still null as live.
        final SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionConcurrentHashMap.put(handler, subscriptionHolder);

        // zip emits once, after every task has emitted its single item. The outer subscribeOn puts
        // the zip subscription on the computation thread, while each task still runs on the
        // perform scheduler it was wrapped with.
        Subscription subscription = Observable.zip(ignoreErrorObservable, getFuncToCallWhenAllObservablesEmitWithReturnValue())
                .subscribeOn(computationScheduler)
                .subscribe(toListSubscriber(handler));

        // Set only after subscribe() returns; until then the holder's subscription is null.
        subscriptionHolder.setSubscription(subscription);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void executeBatch(@NonNull final DefaultResponseHandler<Void> handler, final long retryCount, @NonNull Callable<Void>... tasks) {
        if (!allowTaskExecution.get()) {
            LOGGER.w("Executor is paused. Ignoring call.");
            return;
        }

        if (tasks.length == 0) {
            throw new IllegalArgumentException("No Callable provided! There should be at least on task to execute.");
        }

        final List<Observable<Void>> observableList = toObservableList(retryCount, tasks);

        final SubscriptionHolder oldSubscriptionHolder = subscriptionConcurrentHashMap.get(handler);
        if (oldSubscriptionHolder != null && oldSubscriptionHolder.getSubscription() != null
                && !oldSubscriptionHolder.getSubscription().isUnsubscribed()) {
            oldSubscriptionHolder.getSubscription().unsubscribe();
        }

        final SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionConcurrentHashMap.put(handler, subscriptionHolder);

        // Unlike the ignore-error variant, any task error fails the whole zip and reaches the
        // handler through handleError. On success the handler gets null, because the zip function
        // discards the results.
        Subscription subscription = Observable.zip(observableList, getFuncToCallWhenAllObservablesEmit())
                .subscribeOn(computationScheduler)
                .subscribe(toSubscriber(handler));

        subscriptionHolder.setSubscription(subscription);
    }

    @Override
    public void executeBatch(@NonNull DefaultResponseHandler<Void> handler,
                             long retryCount,
                             @NonNull List<? extends Callable<Void>> tasks) {

        // The list overloads convert to an array and delegate, so they share the pause check, the
        // empty check and the handler replacement.
        executeBatch(handler, retryCount, tasks.toArray(new Callable[tasks.size()]));
    }

    @Override
    public void executeBatch(@NonNull   DefaultResponseHandler<Void> handler,
                             @NonNull List<? extends Callable<Void>> tasks) {
        // retryCount 0 means each task runs once, with no retry.
        executeBatch(handler, 0, tasks.toArray(new Callable[tasks.size()]));
    }

    @Override
    public final void executeBatch(@NonNull   DefaultResponseHandler<Void> handler,
                             @NonNull Callable<Void>... tasks) {
        executeBatch(handler, 0, tasks);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private <T> List<Observable<T>> toObservableList(long retryCount, @NonNull Callable<T>[] tasks) {
        final List<Observable<T>> observableList = new ArrayList<>();
        for (Callable<T> callable : tasks) {
            observableList.add(toObservable(callable, retryCount, performOnScheduler, notifyOnScheduler));
        }
        return observableList;
    }

    @Override
    public final <T> void execute(@NonNull final DefaultResponseHandler<T> handler, @NonNull Callable<T> task, final long retryCount) {
        LOGGER.d("execute()");

        if (!allowTaskExecution.get()) {
            LOGGER.w("Executor is paused. Ignoring call.");
            return;
        }

        // Same replace-and-register sequence as the batches: an earlier live call for this handler
        // is cancelled before the new holder is stored.
        final SubscriptionHolder oldSubscriptionHolder = subscriptionConcurrentHashMap.get(handler);
        if (oldSubscriptionHolder != null && oldSubscriptionHolder.getSubscription() != null
                && !oldSubscriptionHolder.getSubscription().isUnsubscribed()) {
           oldSubscriptionHolder.getSubscription().unsubscribe();
        }

        final SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionConcurrentHashMap.put(handler, subscriptionHolder);

        // The task runs on performOnScheduler and answers on notifyOnScheduler, as set by the
        // current thread policies.
        Subscription subscription = toObservable(task, retryCount, performOnScheduler, notifyOnScheduler)
                .subscribe(toSubscriber(handler));

        subscriptionHolder.setSubscription(subscription);
    }

    @Override
    public <T> void executeSynchronously(@NonNull final DefaultResponseHandler<T> handler, Callable<T> task, long retryCount) {
        if (!allowTaskExecution.get()) {
            LOGGER.w("Executor is paused. Ignoring call.");
            return;
        }

        // Both schedulers are immediate, so the task, any retries and the handler callback all run
        // on the calling thread before this method returns. The subscriber map is not used, so an
        // asynchronous call for the same handler is left running.
        toObservable(task, retryCount, Schedulers.immediate(), Schedulers.immediate()).subscribe(toSynchronousSubscriber(handler));
    }

    @Override
    public <T> void execute(@NonNull final DefaultResponseHandler<T> handler, @NonNull Callable<T> task) {
        execute(handler, task, 0);
    }

    @Override
    public <T> void execute(@NonNull final Callable<T> task, final long retryCount) {
        if (!allowTaskExecution.get()) {
            LOGGER.w("Executor is paused. Ignoring call.");
            return;
        }

        // Fire-and-forget: results are discarded and failures are only logged, except on the main
        // thread, where the error is handed to the default uncaught exception handler.
        toObservable(task, retryCount, performOnScheduler, notifyOnScheduler).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("Failed to execute task.", e);

                // This is true only on the main thread; threads without a looper get null from
                // myLooper().
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

            @Override
            public void onNext(T t) {

            }
        });
    }

    @Override
    public <T> void execute(@NonNull final Callable<T> task) {
        execute(task, 0);
    }

    @Override
    public <T> void executeSynchronously(@NonNull Callable<T> task, long retryCount) {
        if (!allowTaskExecution.get()) {
            LOGGER.w("Executor is paused. Ignoring call.");
            return;
        }

        // The task runs on the caller's thread, so a failure is escalated to the uncaught
        // exception handler only when this is called from the main thread.
        toObservable(task, retryCount, Schedulers.immediate(), Schedulers.immediate()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("Failed to execute task.", e);

                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

            @Override
            public void onNext(T t) {

            }
        });
    }

    @Override
    public void setThreadPolicies(@NonNull RunOn runOn, @NonNull AnswerOn answerOn) {
        LOGGER.v("setThreadPolicies(runOn=%s, answerOn=%s)", runOn, answerOn);
        // Observables that are already subscribed keep the schedulers they were built with.
        assignPerformOnPolicy(runOn);
        assignNotifyOnPolicy(answerOn);
    }

    @Override
    public void cancelAllNotifications() {
        // Unsubscribes every live subscription without removing map entries, so pending tasks no
        // longer reach their handlers with either a result or an error.
        for (SubscriptionHolder subscriptionHolder : subscriptionConcurrentHashMap.values()) {
            if (subscriptionHolder != null && subscriptionHolder.getSubscription() != null
                    && !subscriptionHolder.getSubscription().isUnsubscribed()) {

                LOGGER.w("Un-subscribing subscription: %s", subscriptionHolder.getSubscription());
                subscriptionHolder.getSubscription().unsubscribe();
            }
        }
    }

    @Override
    public void pauseAcceptingTasks() {
        LOGGER.v("pauseAcceptingTasks()");
        // Tasks already running keep going and still deliver; only new calls are ignored.
        allowTaskExecution.set(false);
    }

    @Override
    public void resumeAcceptingTasks() {
        LOGGER.v("resumeAcceptingTasks()");
        allowTaskExecution.set(true);
    }

    private <T> Observable<T> toObservable(final Callable<T> task, final long retryCount, Scheduler subscribeOnScheduler, Scheduler observeOnScheduler) {
        // Each subscription, including each retry, calls the task again and then emits either
        // exactly one item followed by completion, or an error.
        final Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    final T result = task.call();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });

        // The predicate receives the attempt number starting at 1. With retryCount 2, failures 1
        // and 2 retry and failure 3 reaches the subscriber, so the task runs up to three times. A
        // retryCount of 0 or less skips retry.
        return retryCount > 0
                ? observable.retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                LOGGER.e("Caught exception before retry.", throwable);
                return (integer <= retryCount);
            }
        }).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)
                : observable.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
    }

    private <T> Subscriber<T> toSubscriber(final DefaultResponseHandler<T> defaultResponseHandler) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                handleError(e, defaultResponseHandler);
            }

            @Override
            public void onNext(T result) {
                LOGGER.d("onNext()");

                // Takes and removes the handler's entry, then delivers unless the result belongs
                // to a cancelled call.
                final SubscriptionHolder subscriptionHolder = subscriptionConcurrentHashMap.get(defaultResponseHandler);

                LOGGER.d("remove");
                subscriptionConcurrentHashMap.remove(defaultResponseHandler);

                // This reduces to holder == null || (subscription != null &&
                // subscription.isUnsubscribed()). For example, a holder whose subscription is
                // still null is delivered, because the result arrived before subscribe() returned.
                if ((subscriptionHolder == null || subscriptionHolder.getSubscription() != null)
                        && (subscriptionHolder == null || subscriptionHolder.getSubscription() == null
                        || subscriptionHolder.getSubscription().isUnsubscribed())) {
                    LOGGER.w("Un-subscribed from subscription for handler: %s", defaultResponseHandler);
                    return;
                }

                defaultResponseHandler.handleResponse(result);
            }
        };
    }

    private <T> Subscriber<T> toSynchronousSubscriber(final DefaultResponseHandler<T> defaultResponseHandler) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Same error mapping as handleError, but without touching the subscription map,
                // since synchronous calls never register there.
                if (TemplatesEngineException.class.isAssignableFrom(e.getClass())) {
                    TemplatesEngineException cause = (TemplatesEngineException) e;
                    defaultResponseHandler.handleError(new ExecutionException("Failed to execute task.", e, cause.getAppError()));
                } else {
                    defaultResponseHandler.handleError(new ExecutionException(e.getMessage(), e, AppError.UNEXPECTED_ERROR));
                }
            }

            @Override
            public void onNext(T result) {
                LOGGER.d("onNext()");
                defaultResponseHandler.handleResponse(result);
            }
        };
    }

    protected <T> void handleError(Throwable e, final DefaultResponseHandler<T> defaultResponseHandler) {
        LOGGER.d("handleError()");

        // Both branches remove the handler's entry and apply the same drop rule as onNext; they
        // differ only in how the ExecutionException is built.
        try {

            // TemplatesEngineException: wrap it, keeping its app error
            if (TemplatesEngineException.class.isAssignableFrom(e.getClass())) {
                TemplatesEngineException cause = (TemplatesEngineException) e;
                final SubscriptionHolder subscriptionHolder = subscriptionConcurrentHashMap.get(defaultResponseHandler);

                LOGGER.d("remove");
                subscriptionConcurrentHashMap.remove(defaultResponseHandler);

                if ((subscriptionHolder == null || subscriptionHolder.getSubscription() != null)
                        && (subscriptionHolder == null || subscriptionHolder.getSubscription() == null
                        || subscriptionHolder.getSubscription().isUnsubscribed())) {
                    LOGGER.w("Un-subscribed from subscription for handler: %s", defaultResponseHandler);
                    return;
                }

                // Keeps the AppError carried by the template exception and uses a fixed message.
                defaultResponseHandler.handleError(new ExecutionException("Failed to execute task.", e, cause.getAppError()));
            } else {
                // any other exception: wrap it as an unexpected error
                final SubscriptionHolder subscriptionHolder = subscriptionConcurrentHashMap.get(defaultResponseHandler);

                LOGGER.d("remove");
                subscriptionConcurrentHashMap.remove(defaultResponseHandler);

                if ((subscriptionHolder == null || subscriptionHolder.getSubscription() != null)
                        && (subscriptionHolder == null || subscriptionHolder.getSubscription() == null
                        || subscriptionHolder.getSubscription().isUnsubscribed())) {
                    LOGGER.w("Un-subscribed from subscription for handler: %s", defaultResponseHandler);
                    return;
                }

                defaultResponseHandler.handleError(new ExecutionException(e.getMessage(), e, AppError.UNEXPECTED_ERROR));
            }

        } catch (Exception e2) {
            // If building the error or the handler itself throws, the entry is still removed, both
            // exceptions are logged, and the failure is rethrown.
            LOGGER.d("remove");
            subscriptionConcurrentHashMap.remove(defaultResponseHandler);

            LOGGER.e("handleError() failure.", e2);
            LOGGER.e("Initial exception: ", e);

            throw e2;
        }
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private <T> Subscriber<List<Object>> toListSubscriber(@NonNull final DefaultResponseHandler<List<T>> defaultResponseHandler) {
        return new Subscriber<List<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("onError()", e);
                handleError(e, defaultResponseHandler);
            }

            @Override
            public void onNext(List<Object> objectsList) {
                LOGGER.d("onNext()");

                final List<T> resultList = new ArrayList<>();
                for (Object object : objectsList) {
                    // zip hands back untyped objects and this cast is unchecked, so a wrong
                    // element type only surfaces when the handler uses it.
                    resultList.add((T) object);
                }

                final SubscriptionHolder subscriptionHolder = subscriptionConcurrentHashMap.get(defaultResponseHandler);

                LOGGER.d("remove");
                subscriptionConcurrentHashMap.remove(defaultResponseHandler);

                // Same drop rule as single-task delivery: with no entry, or with a set and
                // unsubscribed subscription, the list is discarded.
                if ((subscriptionHolder == null || subscriptionHolder.getSubscription() != null)
                        && (subscriptionHolder == null || subscriptionHolder.getSubscription() == null
                        || subscriptionHolder.getSubscription().isUnsubscribed())) {
                    LOGGER.w("Un-subscribed from subscription for handler: %s", defaultResponseHandler);
                    return;
                }

                defaultResponseHandler.handleResponse(resultList);
            }
        };
    }

    private FuncN<List<Object>> getFuncToCallWhenAllObservablesEmitWithReturnValue() {
        return new FuncN<List<Object>>() {
            @Override
            public List<Object> call(Object... args) {
                LOGGER.d("Finalized batch tasks.");
                // Arrays.asList keeps the tasks' order, giving a fixed-size list backed by the zip
                // arguments.
                List<Object> results = Arrays.asList(args);
                return results;
            }
        };
    }

    private FuncN<Void> getFuncToCallWhenAllObservablesEmit() {
        return new FuncN<Void>() {
            @Override
            public Void call(Object... args) {
                // All task results are discarded, so a Void batch handler receives null on
                // success.
                return null;
            }
        };
    }

    private void assignPerformOnPolicy(RunOn runOn) {
        switch (runOn) {
            case UI:
                performOnScheduler = AndroidSchedulers.mainThread();
                break;
            case IO:
                performOnScheduler = ioScheduler;
                break;
            case COMPUTATION:
                performOnScheduler = computationScheduler;
                break;
            case CURRENT:
                // CURRENT runs the task on whichever thread subscribes to it.
                performOnScheduler = Schedulers.immediate();
                break;
            // Any other value falls back to the I/O pool, the constructor's default.
            default:
                performOnScheduler = ioScheduler;
                break;
        }
    }

    private void assignNotifyOnPolicy(AnswerOn answerOn) {
        switch (answerOn) {
            case UI:
                notifyOnScheduler = AndroidSchedulers.mainThread();
                break;
            case IO:
                notifyOnScheduler = ioScheduler;
                break;
            case COMPUTATION:
                notifyOnScheduler = computationScheduler;
                break;
            case CURRENT:
                notifyOnScheduler = Schedulers.immediate();
                break;
            // Any other value falls back to the main thread, the constructor's default.
            default:
                notifyOnScheduler = AndroidSchedulers.mainThread();
                break;
        }
    }
}
