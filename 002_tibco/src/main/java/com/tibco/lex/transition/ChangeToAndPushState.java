/*
 * A lexical transition that, when executed, makes two calls on the state manager in a fixed order:
 * first a change to newState, then a push of pushedState, both names given at construction.
 */
package com.tibco.lex.transition;

import com.tibco.lex.LexicalStateManager;
import com.tibco.lex.LexicalTransition;

/**
 * Class ChangeToAndPushState
 *
 */
public class ChangeToAndPushState implements LexicalTransition {

    private final String newState;
    private final String pushedState;

    public ChangeToAndPushState(String newState, String pushedState) {
        this.newState = newState;
        this.pushedState = pushedState;
    }

    public void execute(LexicalStateManager stateManager) {
        stateManager.changeState(newState);
        stateManager.pushState(pushedState);
    }
}
