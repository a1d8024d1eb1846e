/*
 * Matches a name that starts with '_' or a Unicode identifier start char and goes on with '_',
 * '-', '.' or Unicode identifier part chars. The static matchName is reused by other matchers with
 * a marker type.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public final class NameMatcher implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        return matchName(stream, token);
    }

    /**
     * Returns the given type or noMatch. Example: "a-b.c:d" consumes "a-b.c" and stops at ':'. A
     * leading digit or '-' fails.
     */
    public static int matchName(CharStream stream, int token) {
        if (isNameStart(stream.peek(1))) {
            stream.advance(1);
            while (isNamePart(stream.peek(1))) {
                stream.advance(1);
            }
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    private static boolean isNameStart(char c) {
        switch (c) {
        case '_':
            return true;
        default:
            return Character.isUnicodeIdentifierStart(c);
        }
    }

    /**
     * ':' is not a name part, so a prefix separator is left for the caller to handle.
     */
    private static boolean isNamePart(char c) {
        switch (c) {
        case '_':
        case '-':
        case '.':
            return true;
        default:
            return Character.isUnicodeIdentifierPart(c);
        }
    }

    public NameMatcher(int token) {
        this.token = token;
    }
}
