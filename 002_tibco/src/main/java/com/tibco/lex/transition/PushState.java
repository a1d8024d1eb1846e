/*
 * A lexical transition that, when executed, asks the state manager to push the one state name
 * given at construction.
 */
package com.tibco.lex.transition;

import com.tibco.lex.LexicalStateManager;
import com.tibco.lex.LexicalTransition;

/**
 * Class LexicalTransition PushState
 * 
 *
 */
public class PushState implements LexicalTransition {

    private final String stateName;

    public PushState(String stateName) {
        this.stateName = stateName;
    }

    public void execute(LexicalStateManager stateManager) {
        stateManager.pushState(stateName);
    }
}
