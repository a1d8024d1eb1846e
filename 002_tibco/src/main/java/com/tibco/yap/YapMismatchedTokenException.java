/*
 * Parse error for an unexpected token that supports a localized message. It holds the expected
 * symbol codes and the symbol code found, and uses the language to turn them into source text. The
 * message key and its arguments switch together when the token found is the end of input.
 */
package com.tibco.yap;

/**
 * Thrown when the next token is not one that the grammar expects there.
 */
public class YapMismatchedTokenException extends YapException {
    /**
     * Used only to decide whether found is the end marker and to get the text of the symbols.
     */
    private final YapLanguage language;
    /**
     * getExpected returns this same array.
     */
    private final int[] expected;
    private final int found;

    public YapMismatchedTokenException(final YapLanguage language, final int[] expected, final int found,
            final TextRange range) {
        super(range);
        this.language = language;
        this.expected = expected;
        this.found = found;
    }

    public int[] getExpected() {
        return expected;
    }

    public int getFound() {
        return found;
    }

    /**
     * At the end of input the message has no "found" part.
     */
    public String getPatternKey() {
        // This test must match the one in getArguments, so that a three-argument key gets three
        // arguments and a two-argument key gets two.
        if (language.getEndMarker() != found) {
            return "YapMismatchedTokenException(range,expecting,found)";
        }
        return "YapMismatchedTokenException(range,expecting)";
    }

    public Object[] getArguments() {
        if (language.getEndMarker() != found) {
            return new Object[] {getRange(), describe(expected), describe(new int[] {found})};
        }
        return new Object[] {getRange(), describe(expected)};
    }

    /**
     * One symbol gives 'a'; several give {'a' 'b'}.
     */
    private String describe(final int[] symbols) {
        // An empty array is not length 1, so it still gets braces and prints as "{}".
        final StringBuffer b = new StringBuffer();
        if (symbols.length != 1) {
            b.append("{");
        }
        for (int i = 0; i < symbols.length; i++) {
            if (i > 0) {
                b.append(" ");
            }
            b.append("'").append(language.lexical(symbols[i])).append("'");
        }
        if (symbols.length != 1) {
            b.append("}");
        }
        return b.toString();
    }
}
