package com.tibco.lex;

/**
 * Matches a token at the current position of a LexStream.
 */
public interface LexPattern {
    /**
     * Consumes the match and returns its symbol, or returns the stream's no-match symbol.
     */
    int match(LexStream stream);
}
