/*
 * Matches an exact character sequence fixed at construction, consuming all of it or none.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

/**
 * Matches any specific literal string of characters.
 */
public class LiteralMatcher implements Matcher {
    private final char[] literal;

    private final int token;

    public int match(CharStream stream) {
        // An empty literal matches with nothing consumed, which Token.set then rejects, so
        // literals must be non-empty.
        if (stream.matchesAhead(literal)) {
            stream.advance(literal.length);
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    public LiteralMatcher(String literal, int token) {
        this.literal = literal.toCharArray();
        this.token = token;
    }
}
