/*
 * Four named targets for running a task; the enum holds no logic.
 */
package com.ixrorex.mykyivstar.domain.executor;

public enum RunOn {
    CURRENT, UI, IO, COMPUTATION
}
