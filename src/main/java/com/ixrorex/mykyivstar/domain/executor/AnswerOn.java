/*
 * Names the thread choices paired with a RunOn when requesting an executor.
 */
package com.ixrorex.mykyivstar.domain.executor;

public enum AnswerOn {
    CURRENT, UI, IO, COMPUTATION
}
