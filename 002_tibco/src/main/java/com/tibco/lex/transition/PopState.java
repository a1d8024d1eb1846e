/*
 * A data-free lexical transition that tells the state manager to pop a state; the private
 * constructor makes the instance from getInstance, typed as LexicalTransition, the only one.
 */
package com.tibco.lex.transition;

import com.tibco.lex.LexicalStateManager;
import com.tibco.lex.LexicalTransition;

/**
 * Class LexicalTransition PopState
 * 
 *
 */
public class PopState implements LexicalTransition {
	
	private static final LexicalTransition INSTANCE = new PopState();

	private PopState() {
		//no-op
	}
	
	public static LexicalTransition getInstance() {
		return INSTANCE;
	}

	public void execute(LexicalStateManager stateManager) {
		stateManager.popState();
	}
}
