/*
 * A lexical transition that, when executed, asks the state manager to change to the single state
 * name fixed when the transition was built.
 */
package com.tibco.lex.transition;

import com.tibco.lex.LexicalStateManager;
import com.tibco.lex.LexicalTransition;

/**
 * Class LexicalTransition ChangeState
 * 
 *
 */
public class ChangeState implements LexicalTransition {

	private final String stateName;

	public ChangeState(String stateName) {
		this.stateName = stateName;
	}

	public void execute(LexicalStateManager stateManager) {
		stateManager.changeState(stateName);
	}
}
