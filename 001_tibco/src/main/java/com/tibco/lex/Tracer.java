/*
 * Receives lexer events: token matches and state-stack pushes, pops, replacements and maintains.
 */
package com.tibco.lex;

public interface Tracer {

    void traceMatch(String state, Token token);

    void tracePush(String name);

    void tracePop(String prev, String next);

    void traceChange(String name);

    void traceMaintain();
}
