/*
 * Matches one or more characters for which Character.isWhitespace is true. The static
 * matchWhitespace is also called by other matchers to skip optional whitespace.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public final class WhitespaceMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        return matchWhitespace(stream, token);
    }

    public static int matchWhitespace(CharStream stream, int token) {
        // The EOF sentinel is not whitespace, so the loop stops at the end of input.
        if (Character.isWhitespace(stream.peek(1))) {
            while (Character.isWhitespace(stream.peek(1))) {
                stream.advance(1);
            }
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    public WhitespaceMatcher(int token) {
        this.token = token;
    }
}
