/*
 * Tracing callbacks: one per token matched in a state, and one per push, pop, change or maintain
 * of the state stack.
 */
package com.tibco.lex;

/**
 * Receives the events of a lexer: each match and each change of lexical state.
 */
public interface LexerTraceHandler {
    void match(String currentState, Token match);

    void pushState(String pushedState);

    void popState(String poppedState, String currentState);

    void changeState(String newCurrentState);

    void maintainState();
}
