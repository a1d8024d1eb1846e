/*
 * Matches a name followed directly by ":*", as in "ns:*", with no whitespace allowed between the
 * parts.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class IdentColonStarMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        boolean found = false;
        // Example: "ns:x" consumes "ns:" and then fails on 'x'; RuleLexer rewinds the cursor.
        if (next == NameMatcher.matchName(stream, next)) {
            if (stream.peek(1) == ':') {
                stream.advance(1);
                if (stream.peek(1) == '*') {
                    stream.advance(1);
                    found = true;
                }
            }
        }
        if (found) {
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    public IdentColonStarMatcher(int token) {
        this.token = token;
    }
}
