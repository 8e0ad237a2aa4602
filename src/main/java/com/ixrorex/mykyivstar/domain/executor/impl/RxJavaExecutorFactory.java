/*
 * Builds a new RxJavaExecutor, with its own thread pools, for every call and applies the given run
 * and answer thread policies before returning it.
 */
package com.ixrorex.mykyivstar.domain.executor.impl;

import com.ixrorex.mykyivstar.domain.executor.AnswerOn;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.ExecutorFactory;
import com.ixrorex.mykyivstar.domain.executor.RunOn;

public class RxJavaExecutorFactory implements ExecutorFactory {
    @Override
    public Executor get(RunOn runOn, AnswerOn answerOn) {
        Executor executor = new RxJavaExecutor();
        executor.setThreadPolicies(runOn, answerOn);
        return executor;
    }
}
