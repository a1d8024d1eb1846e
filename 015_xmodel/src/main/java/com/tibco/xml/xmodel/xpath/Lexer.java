/*
 * Scans left to right into Tokens that Parser reads, each with a numeric kind, its text, the
 * whitespace that follows it and its range. The kinds are 1 name, 2 number, 3 variable, 4 symbol,
 * 5 and 6 double- and single-quoted string, and 7 unterminated string. Whitespace before the first
 * token is skipped and belongs to no token.
 */
package com.tibco.xml.xmodel.xpath;

import java.util.ArrayList;

/**
 * Splits an XPath formula into tokens.
 */
public final class Lexer {

    /**
     * Two-character symbols come first, so the loop below takes "!=" or "//" whole before "/" or
     * "=" could match. ":=" is absent, so it lexes as ":" followed by "=".
     */
    private static final String[] SYMBOLS = {"::", "//", "..", "!=", "<=", ">=", "<<", ">>",
        "/", "(", ")", "[", "]", "@", ",", "|", "+", "-", "*", "=", "<", ">", ".", ":"};

    private Lexer() {
    }

    public static Token[] lex(String text) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        int i = 0;
        int n = text.length();
        while (i < n && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        while (i < n) {
            int start = i;
            char c = text.charAt(i);
            int type;
            if (c == '"' || c == '\'') {
                int close = text.indexOf(c, i + 1);
                // A doubled quote stands for one quote inside the literal.
                while (close >= 0 && close + 1 < n && text.charAt(close + 1) == c) {
                    close = text.indexOf(c, close + 2);
                }
                // With no closing quote, the rest of the text becomes one kind-7 token.
                type = close < 0 ? 7 : (c == '"' ? 5 : 6);
                i = close < 0 ? n : close + 1;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                // A number may start with "." followed by a digit, as in ".5", while a lone "." is
                // a symbol. An exponent such as "1e-3" is read together with its sign.
                while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                    i++;
                    if (i < n && (text.charAt(i) == '+' || text.charAt(i) == '-')) {
                        i++;
                    }
                    while (i < n && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                }
                type = 2;
            } else if (c == '$' || isNameStart(c)) {
                i = c == '$' ? i + 1 : i;
                i = scanQName(text, i);
                type = c == '$' ? 3 : 1;
            } else {
                type = 4;
                // Any other character, listed or not, becomes at least a one-character symbol, so
                // lexing never fails.
                int len = 1;
                for (String s : SYMBOLS) {
                    if (text.startsWith(s, i)) {
                        len = s.length();
                        break;
                    }
                }
                i += len;
            }
            int end = i;
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            // The range covers only the token, and trailing whitespace is stored separately: "a +
            // b" gives "a" with " " and "+" with " ".
            tokens.add(new Token(type, text.substring(start, end), text.substring(end, i), new TextRange(start, end)));
        }
        return tokens.toArray(new Token[tokens.size()]);
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isNameChar(char c) {
        // "-" and "." are name characters, so "a-b" is one name and subtraction needs spaces, as
        // in "a - b".
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }

    /** A name, or prefix:name, or prefix:* (the "*" is part of the name). */
    private static int scanQName(String text, int i) {
        int n = text.length();
        while (i < n && isNameChar(text.charAt(i))) {
            i++;
        }
        // "a:b" and "a:*" join into one name, but "child::a" stops before "::" so that the axis
        // separator stays a symbol.
        if (i + 1 < n && text.charAt(i) == ':' && text.charAt(i + 1) != ':') {
            if (text.charAt(i + 1) == '*') {
                return i + 2;
            }
            if (isNameStart(text.charAt(i + 1))) {
                i++;
                while (i < n && isNameChar(text.charAt(i))) {
                    i++;
                }
            }
        }
        return i;
    }
}
