/*
 * Stack of named lexical states. Push, pop, replace or keep the top, as a transition chooses.
 */
package com.tibco.lex;

/**
 * The stack of lexical states that a LexicalTransition changes.
 */
public interface LexicalStateManager {
    void pushState(String newState);

    String popState();

    /**
     * Replaces the current state.
     */
    void changeState(String newState);

    /**
     * Leaves the states as they are.
     */
    void maintainState();
}
