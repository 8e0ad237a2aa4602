package com.ixrorex.mykyivstar.fsm;

import android.support.annotation.NonNull;

/**
 * Rule for state machine to determine
 * to which state to move, which actions
 * to execute based on current state and event
 * @param <S> States
 * @param <E> Events
 * @param <A> Actions, that should be executed based on rule
 */
public class Rule<S extends Enum, E extends Enum, A extends Action> {

    private S currentState;
    private E event;
    private S nextState;
    private A action;

    /**
     * Rule for state machine
     * @param currentState current state to determine if rule is suitable for processing
     * @param event event to determine if rule is suitable for processing
     * @param nextState next state - this state will be set to the finite state machine, if rule is processed
     * @param action action, that will be executed by finite state machine, if rule is processed
     */
    public Rule(@NonNull S currentState, @NonNull E event, @NonNull S nextState, @NonNull A action) {
        this.currentState = currentState;
        this.event = event;
        this.nextState = nextState;
        this.action = action;
    }

    /**
     * getter for current state
     * @return current state
     */
    public S getCurrentState() {
        return currentState;
    }

    /**
     * getter for event
     * @return event
     */
    public E getEvent() {
        return event;
    }

    /**
     * getter for next state
     * @return next state
     */
    public S getNextState() {
        return nextState;
    }

    /**
     * getter for action
     * @return action
     */
    public A getAction() {
        return action;
    }

}
