/*
 * A lexical transition that asks the state manager to keep its current state; it holds no data,
 * and the private constructor leaves getInstance's shared instance as the only one.
 */
package com.tibco.lex.transition;

import com.tibco.lex.LexicalStateManager;
import com.tibco.lex.LexicalTransition;

/**
 * Class LexicalTransition MaintainState
 * 
 *
 */
public class MaintainState implements LexicalTransition {
	
	private static final MaintainState INSTANCE = new MaintainState();

	private MaintainState() {
		//no-op
	}
	
	public static MaintainState getInstance() {
		return INSTANCE;
	}

	/** 
	 * Don't change state
	 */
	public void execute(LexicalStateManager stateManager) {
		stateManager.maintainState();
	}
}
