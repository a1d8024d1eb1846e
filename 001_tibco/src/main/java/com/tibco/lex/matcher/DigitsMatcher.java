/*
 * Matches one or more ASCII digits and returns its type. NumberMatcher builds the integer,
 * fraction and exponent parts of a number from it.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class DigitsMatcher implements Matcher {
    private final int token;

    public int getToken() {
        return token;
    }

    public int match(CharStream stream) {
        // Only '0' to '9' count as digits. The EOF sentinel is not a digit, so the loop stops at
        // the end.
        if (isDigit(stream.peek(1))) {
            do {
                stream.advance(1);
            } while (isDigit(stream.peek(1)));
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    private static boolean isDigit(char c) {
        return ((c >= '0') && (c <= '9'));
    }

    public DigitsMatcher(int token) {
        this.token = token;
    }
}
