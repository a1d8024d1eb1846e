/*
 * Matches "*:" followed directly by a name, as in "*:local".
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class OpenStarColonMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        // Each step consumes as it goes. A failure after '*' leaves the cursor advanced, and
        // RuleLexer rewinds it.
        if ('*' == stream.peek(1)) {
            stream.advance(1);
            if (':' == stream.peek(1)) {
                stream.advance(1);
                if (next == NameMatcher.matchName(stream, next)) {
                    return token;
                }
            }
        }

        return noMatch;
    }

    public OpenStarColonMatcher(int token) {
        this.token = token;
    }
}
