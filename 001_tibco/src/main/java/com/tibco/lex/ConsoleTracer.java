/*
 * Prints lexer trace events to standard output, with state-stack changes indented under the token
 * match that caused them.
 */
package com.tibco.lex;

import com.tibco.xml.xquery.builder.ComponentHandlerBase;

class ConsoleTracer implements Tracer {

    public void traceMatch(String state, Token token) {
        // The begin index is printed plus one and the end index as is, so a token over indexes 0
        // to 3 shows as (1 to 3).
        System.out.println("[" + ComponentHandlerBase.getTokenName(token.getSymbolCode()) + " \""
                + token + "\"] at (" + (token.getBeginIndex() + 1) + " to "
                + token.getEndIndex() + ") in the " + state + " state.");
    }

    public void tracePush(String name) {
        System.out.println("    pushState(" + name + ")");
    }

    public void tracePop(String prev, String next) {
        System.out.println("    popState(" + prev + " -> " + next + ")");
    }

    public void traceChange(String name) {
        System.out.println("    changeState(" + name + ")");
    }

    public void traceMaintain() {
        System.out.println("    maintainState()");
    }
}
