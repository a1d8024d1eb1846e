/*
 * Cursor over the characters that each Matcher reads and advances.
 */
package com.tibco.lex;

public interface CharStream {
    char peek(int rel);

    void advance(int n);

    boolean hasMore();

    boolean matchesAhead(char[] match);

    int getNoMatchType();
}
