/*
 * Matches a name with an optional prefix, then optional whitespace, then '(', which is also
 * consumed, as in "f (" or "p:f(".
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class CallMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        // noMatch + 1 serves as a marker that the helper returns on success, so its result can be
        // told apart from noMatch.
        int next = noMatch + 1;

        if (next == QualifiedNameMatcher.matchQualified(stream, next)) {
            // The result is ignored because whitespace is optional here.
            WhitespaceMatcher.matchWhitespace(stream, next);
            if (stream.peek(1) == '(') {
                stream.advance(1);
                return token;
            }
        }
        return noMatch;
    }

    public CallMatcher(int token) {
        this.token = token;
    }
}
