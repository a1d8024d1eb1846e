/*
 * Classifies a numeric literal. Digits alone give integerToken, and digits with a '.' give
 * decimalToken. Either form followed by an exponent gives floatToken instead. An exponent without
 * digits fails the whole match.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public class NumberMatcher implements Matcher {
    private final int floatToken;

    private final int decimalToken;

    private final int integerToken;

    public int match(CharStream stream) {
        int noMatch = stream.getNoMatchType();
        int next = noMatch + 1;

        // Examples: "12" gives integerToken, "12.5" and "12." give decimalToken, and "1e3" gives
        // floatToken.
        if (next == new DigitsMatcher(next).match(stream)) {
            if (stream.peek(1) == '.') {
                stream.advance(1);
                // Digits after the '.' are optional, so "1." is a decimal too.
                new DigitsMatcher(next).match(stream);
                return matchExponent(stream, decimalToken, noMatch, next);
            }
            return matchExponent(stream, integerToken, noMatch, next);
        }

        // ".5" gives decimalToken; a '.' with no digits after it is no match.
        if (stream.peek(1) == '.') {
            stream.advance(1);
            if (next == new DigitsMatcher(next).match(stream)) {
                return matchExponent(stream, decimalToken, noMatch, next);
            }
        }

        return noMatch;
    }

    // Optional exponent part: [eE][+-]?digits
    private int matchExponent(CharStream stream, int type, int noMatch, int next) {
        char c = stream.peek(1);
        if (c != 'e' && c != 'E') {
            return type;
        }
        // The 'e' or 'E' is consumed before the sign and digits are checked.
        stream.advance(1);

        c = stream.peek(1);
        if (c == '+' || c == '-') {
            stream.advance(1);
        }

        // Example: "1e+" has no exponent digits, so the whole number is no match and RuleLexer
        // rewinds, rather than keeping "1" as an integer.
        if (next == new DigitsMatcher(next).match(stream)) {
            return floatToken;
        }
        return noMatch;
    }

    public NumberMatcher(int floatToken, int decimalToken, int integerToken) {
        this.floatToken = floatToken;
        this.decimalToken = decimalToken;
        this.integerToken = integerToken;
    }
}
