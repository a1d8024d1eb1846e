/*
 * Maps each state name to its ordered rules and names the starting state.
 */
package com.tibco.lex;

/**
 * The lexical rules of each lexical state, tried in order, and the state to start in.
 */
public interface LexicalStructure {
    String getInitialState();

    LexicalRule[] getLexicalRules(String state);
}
