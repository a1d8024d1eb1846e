/*
 * Returns its own type for any name that QualifiedNameMatcher.matchQualified accepts, and no match
 * otherwise.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class SymbolMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        // The helper returns the marker value on success, and this matcher's own type is returned
        // in its place.
        if (next == QualifiedNameMatcher.matchQualified(stream, next)) {
            return token;
        }

        return noMatch;
    }

    public SymbolMatcher(int token) {
        this.token = token;
    }
}
