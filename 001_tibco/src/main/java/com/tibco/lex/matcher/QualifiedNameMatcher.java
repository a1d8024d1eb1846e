/*
 * Matches "name", "prefix:name" or ":name", with no whitespace around the colon. The static
 * matchQualified is reused by CallMatcher and SymbolMatcher.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class QualifiedNameMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        return matchQualified(stream, token);
    }

    public static int matchQualified(CharStream stream, int token) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        // Handles the ":name" form, where a name must follow the colon.
        if (':' == stream.peek(1)) {
            stream.advance(1);
            if (next == NameMatcher.matchName(stream, next)) {
                return token;
            }
            return noMatch;
        }

        if (next == NameMatcher.matchName(stream, next)) {
            // A name with no colon after it matches on its own.
            if (':' != stream.peek(1)) {
                return token;
            }
            // Once the colon is consumed, a name must follow: "a:1" fails as a whole rather than
            // matching "a".
            stream.advance(1);
            if (next == NameMatcher.matchName(stream, next)) {
                return token;
            }
            return noMatch;
        }

        return noMatch;
    }

    public QualifiedNameMatcher(int token) {
        this.token = token;
    }
}
