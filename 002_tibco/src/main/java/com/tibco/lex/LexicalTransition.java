/*
 * Declares one action that changes the lexical state through the manager it is given.
 */
package com.tibco.lex;

/**
 * The change of lexical state made when a LexicalRule matches.
 */
public interface LexicalTransition {
    void execute(LexicalStateManager stateManager);
}
