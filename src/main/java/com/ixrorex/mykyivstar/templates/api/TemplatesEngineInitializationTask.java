/*
 * Runs the startup of a templates engine as a Callable. It prepares the request executor's cache,
 * then feeds the initial event into the state machine. Any failure is reported as an error on the
 * creation listener instead of being thrown.
 */
package com.ixrorex.mykyivstar.templates.api;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.fsm.Action;
import com.ixrorex.mykyivstar.fsm.FiniteStateMachine;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMEvent;
import com.ixrorex.mykyivstar.templates.domain.fsm.TemplatesFSMState;

import java.util.concurrent.Callable;

class TemplatesEngineInitializationTask implements Callable<Void> {

    private final RequestExecutor requestExecutor;

    private final FiniteStateMachine<TemplatesFSMState, TemplatesFSMEvent, Action> finiteStateMachine;

    private final CreationListener creationListener;

    private final TemplatesFSMEvent initialEvent;

    TemplatesEngineInitializationTask(@NonNull FiniteStateMachine<TemplatesFSMState, TemplatesFSMEvent, Action> finiteStateMachine,
                                      @NonNull CreationListener creationListener, @NonNull RequestExecutor requestExecutor,
                                      @NonNull TemplatesFSMEvent initialEvent) {
        this.finiteStateMachine = finiteStateMachine;
        this.creationListener = creationListener;
        this.requestExecutor = requestExecutor;
        this.initialEvent = initialEvent;
    }

    @Override
    public Void call() {
        try {
            // The cache is set up before the first event so that work triggered by that event can
            // use it; if this throws, the event is never processed.
            requestExecutor.initializeCache();
            finiteStateMachine.processEvent(initialEvent);
        } catch (Throwable e) {
            creationListener.onError(new TemplatesEngineException("Failed to initialize TemplatesEngine.", e, AppError.UNEXPECTED_ERROR));
        }
        // Returns null as Void requires; success or failure shows only through the listener or the
        // state machine.
        return null;
    }
}
