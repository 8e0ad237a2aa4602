package com.ixrorex.mykyivstar.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

/**
 * Finite state machine
 * @param <S> States
 * @param <E> Events
 * @param <A> Actions
 */
public class FiniteStateMachine<S extends Enum, E extends Enum, A extends Action> {

    private final static IxrorexLogger LOGGER = IxrorexLogger.getInstance(FiniteStateMachine.class);

    private TransitionEngine<S, E, A> transitionEngine;

    private S currentState;

    /**
     * FiniteStateMachine
     * @param transitionEngine engine that contains all rules
     * @param currentState initial state of the state machine
     */
    public FiniteStateMachine(@NonNull TransitionEngine<S, E, A> transitionEngine, @NonNull S currentState) {
        LOGGER.i("Initial state: " + currentState.name());
        this.transitionEngine = transitionEngine;
        this.currentState = currentState;
    }

    /**
     * Processes event by finite state machine
     * @param event event
     */
    public void processEvent(@NonNull E event) {
        LOGGER.i("processEvent(" + event.name() + ")");
        LOGGER.i("processEvent - current state: " + currentState.name());
        Rule<S, E, A> rule = transitionEngine.getRule(currentState, event);
        if (rule != null) {
            currentState = rule.getNextState();
            LOGGER.i("processEvent - next state: " + currentState.name());
            rule.getAction().execute();
        } else {
            LOGGER.w("processEvent - next state: null");
        }
    }

    /**
     * getter for current state
     * @return current state
     */
    public S getCurrentState() {
        return currentState;
    }

}
