/*
 * Gives a LexPattern one-based lookahead, consumption by length, a literal test, and the symbol
 * that means no match.
 */
package com.tibco.lex;

/**
 * The characters a LexPattern matches against.
 */
public interface LexStream {
    /**
     * n is one-based: LA(1) is the next unconsumed character; past the end, (char) -1.
     */
    char LA(int n);

    void consume(int length);

    boolean hasMoreChars();

    /**
     * True when the next characters are those of the literal.
     */
    boolean matches(char[] literal);

    /**
     * The symbol a pattern returns when it does not match.
     */
    int getNoMatchSymbol();
}
