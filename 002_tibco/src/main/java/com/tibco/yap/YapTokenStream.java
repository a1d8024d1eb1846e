/*
 * A lookahead view over lexer tokens that patterns peek at and consume.
 */
package com.tibco.yap;

import com.tibco.lex.Token;

/**
 * Tokens with lookahead: LA(1) is the next unconsumed token.
 */
public interface YapTokenStream {
    Token LA(int offset);

    void consume();
}
