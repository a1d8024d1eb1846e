/*
 * The callbacks a running YapPattern makes into the parser: running sub-patterns, grouping
 * operators, consuming expected tokens and reporting a mismatch, all of which may fail with
 * YapException.
 */
package com.tibco.yap;

/**
 * The parser services a YapPattern uses.
 */
public interface YapPatternHost {
    /**
     * Runs a sub-pattern; false when its construct is not there.
     */
    boolean execute(YapPattern pattern) throws YapException;

    /**
     * Opens (leading) or closes an operator group.
     */
    void guard(boolean leading);

    void operator(int symbolCode);

    /**
     * Consumes the next token, which must have the symbol.
     */
    void expect(int symbolCode) throws YapException;

    /**
     * Reports that none of the symbols stands next.
     */
    void mismatchedTokenException(int[] symbolCodes) throws YapException;
}
