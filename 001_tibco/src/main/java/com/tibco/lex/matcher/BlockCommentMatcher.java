/*
 * Matches text up to, but not including, the next "--}" or "{--" or the end of input. It returns
 * no match when the stream already starts at either marker.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public final class BlockCommentMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        if ('-' == stream.peek(1) && '-' == stream.peek(2)
                && '}' == stream.peek(3)) {
            return stream.getNoMatchType();
        }
        if ('{' == stream.peek(1) && '-' == stream.peek(2)
                && '-' == stream.peek(3)) {
            return stream.getNoMatchType();
        }

        // Example: "ab-c--}" consumes "ab-c" and stops before "--}". A lone '-', or "--" followed
        // by a char other than '}', is consumed as text.
        while (stream.hasMore()
                && (('-' != stream.peek(1) || '-' != stream.peek(2) || '}' != stream
                        .peek(3)) && ('{' != stream.peek(1)
                        || '-' != stream.peek(2) || '-' != stream.peek(3)))) {
            stream.advance(1);
        }

        return token;
    }

    public BlockCommentMatcher(int token) {
        this.token = token;
    }
}
