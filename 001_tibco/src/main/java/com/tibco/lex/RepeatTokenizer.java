/*
 * Wraps another Tokenizer and drops every token of one type, returning the first token of any
 * other type.
 */
package com.tibco.lex;

public final class RepeatTokenizer implements Tokenizer {
    private final Tokenizer inner;

    private final int targetType;

    public void nextToken(Token token) {
        // The caller's Token is refilled on each pass, so dropped tokens leave nothing behind in
        // it.
        do {
            inner.nextToken(token);
        } while (token.getSymbolCode() == targetType);
    }

    public RepeatTokenizer(Tokenizer inner, int targetType) {
        this.inner = inner;
        this.targetType = targetType;
    }
}
