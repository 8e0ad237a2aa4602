package com.ixrorex.mykyivstar.fsm;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * TransitionEngine contains information
 * about transitions from one state to other
 *
 * There are built in protection
 *
 * There cannot be be two identical rules with
 * same current state and event
 *
 * As well as it is not possible to declare a rule,
 * that will switch to the same state
 *
 */
public class TransitionEngine<S extends Enum, E extends Enum, A extends Action> {

    private final static IxrorexLogger LOGGER = IxrorexLogger.getInstance(TransitionEngine.class);

    private List<Rule<S, E, A>> rules = new ArrayList<>();

    /**
     * Returns rule by current state and event
     * @param currentState current state
     * @param event event
     * @return returns rule that is suitable for current state and event
     */
    public Rule<S, E, A> getRule(@NonNull S currentState, @NonNull E event) {
        for (Rule<S, E, A> r : rules) {
            if (currentState.equals(r.getCurrentState()) && event.equals(r.getEvent())) {
                return r;
            }
        }
        return null;
    }

    /**
     * Add new rule to transition engine and
     * if rule with same triggers already exist
     * Illegal argument exception will be thrown
     * same is with next state equal to current
     * @param currentState current state
     * @param event event
     * @param nextState next state
     * @param action action
     */
    public void addRule(@NonNull S currentState, @NonNull E event, @NonNull S nextState, @NonNull A action) {
        LOGGER.i("addRule(" + currentState.name() + " , " + event.name() + " , " +  nextState.name() + " , " +  action.getClass().getSimpleName() + ")");
        if (!isValidTransition(currentState, event, nextState)) {
            throw new IllegalArgumentException("Invalid transition");
        }
        Rule<S, E, A> rule = new Rule<>(currentState, event, nextState, action);
        rules.add(rule);
    }

    private boolean isValidTransition(@NonNull S currentState, @NonNull E event, @NonNull S nextState) {
        return ((!currentState.equals(nextState)) && (getRule(currentState, event) == null));
    }

}
