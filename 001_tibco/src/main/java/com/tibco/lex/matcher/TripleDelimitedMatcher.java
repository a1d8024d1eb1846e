/*
 * Matches open text, optional whitespace, middle text, optional whitespace, then close text, each
 * fixed at construction. Example: open "(", middle ":" and close ")" accept both "(:)" and "( :
 * )".
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class TripleDelimitedMatcher implements Matcher {
    private final char[] open;

    private final char[] middle;

    private final char[] close;

    private final int token;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        if (stream.matchesAhead(open)) {
            stream.advance(open.length);
            // Whitespace is optional, so the helper's result is ignored.
            WhitespaceMatcher.matchWhitespace(stream, next);
            if (stream.matchesAhead(middle)) {
                stream.advance(middle.length);
                WhitespaceMatcher.matchWhitespace(stream, next);
                if (stream.matchesAhead(close)) {
                    stream.advance(close.length);
                    return token;
                }
            }
        }

        // A match that fails part way leaves the cursor advanced; RuleLexer rewinds it.
        return noMatch;
    }

    public TripleDelimitedMatcher(String open, String middle, String close,
            int token) {
        this.open = open.toCharArray();
        this.middle = middle.toCharArray();
        this.close = close.toCharArray();
        this.token = token;
    }
}
