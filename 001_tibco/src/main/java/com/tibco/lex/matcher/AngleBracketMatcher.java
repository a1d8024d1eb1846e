/*
 * Matches the characters up to, but not including, the next ">>" or "<<" or the end of input. It
 * returns no match when the stream already starts at such a pair.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public final class AngleBracketMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        if ('>' == stream.peek(1) && '>' == stream.peek(2)) {
            return stream.getNoMatchType();
        }
        if ('<' == stream.peek(1) && '<' == stream.peek(2)) {
            return stream.getNoMatchType();
        }

        // Example: "a>b>>c" consumes "a>b", since a single '>' is ordinary text, and stops before
        // ">>".
        while (stream.hasMore()
                && (('>' != stream.peek(1) || '>' != stream.peek(2)) && ('<' != stream
                        .peek(1) || '<' != stream.peek(2)))) {
            stream.advance(1);
        }

        return token;
    }

    public AngleBracketMatcher(int token) {
        this.token = token;
    }
}
