package com.ixrorex.mykyivstar.domain.executor;

/**
 * Factory of desired executors
 */
public interface ExecutorFactory {

    /**
     * Returns Executor that runs routine on given {@link RunOn} and answers
     * on given {@link AnswerOn}
     *
     * @param runOn    routine will be run on given thread
     * @param answerOn answers will be in given thread
     * @return executor
     */
    Executor get(RunOn runOn, AnswerOn answerOn);
}
