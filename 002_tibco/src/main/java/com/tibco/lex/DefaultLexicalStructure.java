/*
 * Maps each lexer state name to its array of lexical rules and records which state lexing starts
 * in.
 */
package com.tibco.lex;

import java.util.HashMap;

/**
 * Implementation of LexicalStructure that keeps the lexical rules per state.
 */
public class DefaultLexicalStructure implements LexicalStructure {

	private String initialState;
	private final HashMap rulesByState = new HashMap();

	public final void setInitialState(String initialState) {
		this.initialState = initialState;
	}

	public final String getInitialState() {
		return initialState;
	}

	/**
	 * A later put for the same state replaces its earlier rules.
	 */
	public final void put(String state, LexicalRule[] rules) {
		rulesByState.put(state, rules);
	}

	public final LexicalRule[] getLexicalRules(String state) {
		// Unknown states throw instead of yielding null, but a state stored with a null array
		// still returns null.
		if (rulesByState.containsKey(state)) {
			return (LexicalRule[]) rulesByState.get(state);
		}
		throw new IllegalArgumentException("state=" + state);
	}

}
