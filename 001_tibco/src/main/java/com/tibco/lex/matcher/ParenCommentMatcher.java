/*
 * Matches text up to, but not including, the next ":)" or "(:" or the end of input. It returns no
 * match when the stream already starts at one of them.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public final class ParenCommentMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        if (':' == stream.peek(1) && ')' == stream.peek(2)) {
            return stream.getNoMatchType();
        }
        if ('(' == stream.peek(1) && ':' == stream.peek(2)) {
            return stream.getNoMatchType();
        }

        while (stream.hasMore()) {
            char c = stream.peek(1);

            // Example: in "a:b)", the ':' is followed by 'b', so it is consumed as text. In "x(:y"
            // the match stops before "(:".
            if ((':' == c && ')' == stream.peek(2))
                    || ('(' == c && ':' == stream.peek(2))) {
                break;
            }
            stream.advance(1);
        }

        return token;
    }

    public ParenCommentMatcher(int token) {
        this.token = token;
    }
}
