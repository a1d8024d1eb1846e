/*
 * Carries one lexed token of a formula: its kind code, its text, the whitespace after it and its
 * position. All of these are fixed at construction, and keeping the trailing whitespace lets the
 * written form be reproduced.
 */
package com.tibco.xml.xmodel.xpath;

/**
 * A token of an XPath formula with the whitespace that follows it. Types: 1 name, 2 number,
 * 3 variable, 4 symbol, 5 double-quoted string, 6 single-quoted string, 7 unterminated string.
 */
public final class Token {

    /**
     * One of the codes 1 to 7 listed above; the constructor does not check the range.
     */
    private final int type;
    private final String text;
    private final String whitespace;
    /**
     * Position of the token in the formula, as a half-open TextRange.
     */
    private final TextRange range;

    public Token(int type, String text, String whitespace, TextRange range) {
        this.type = type;
        this.text = text;
        this.whitespace = whitespace;
        this.range = range;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getWhitespace() {
        return whitespace;
    }

    public TextRange getTextRange() {
        return range;
    }
}
