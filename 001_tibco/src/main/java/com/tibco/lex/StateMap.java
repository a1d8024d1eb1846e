/*
 * Keeps each state's rule array in a HashMap keyed by state name, plus the start-state name, and
 * serves them as a LexSpec.
 */
package com.tibco.lex;

import java.util.HashMap;

/**
 * A helper class for implementing the {@code LexSpec} interface.
 */
public class StateMap implements LexSpec {
    private String startState;

    private final HashMap rules = new HashMap();

    /**
     * The start state stays null until this is called.
     */
    public final void setStartState(String startState) {
        this.startState = startState;
    }

    public final String getStartState() {
        return this.startState;
    }

    public final void addRules(String stateName, Rule[] rules) {
        // Adding rules under an existing name replaces the earlier array; the array reference is
        // stored as passed.
        this.rules.put(stateName, rules);
    }

    public final Rule[] getRules(String stateName) {
        // An unknown name throws, so a null result only comes from a null that was stored under
        // that name.
        if (this.rules.containsKey(stateName)) {
            return (Rule[]) this.rules.get(stateName);
        } else {
            throw new IllegalArgumentException("state=" + stateName);
        }
    }
}
