package com.tibco.lex;

/**
 * Produces tokens one at a time into a Token that the caller owns and reuses.
 */
public interface Lexer {
    /**
     * Reads the next token of the input into the given token.
     */
    void pullToken(Token token);
}
