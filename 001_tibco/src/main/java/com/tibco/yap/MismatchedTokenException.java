/*
 * A parse error raised when the next token is not one of the expected types. It keeps the
 * vocabulary, the expected type codes and the found type code, and from them builds a message key
 * and an argument array. When the found token is the end-of-input type, the found part is left
 * out; otherwise it is a third argument. Each token type is shown as the vocabulary's literal text
 * in single quotes.
 */
package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

public class MismatchedTokenException extends YapException {
    private final Vocabulary vocabulary;

    private final int[] expected;

    private final int found;

    public int[] getExpected() {
        return this.expected;
    }

    public int getFound() {
        return this.found;
    }

    /**
     * The key and the argument count change together: both test the found type against EOF, so the
     * key that names found always gets three arguments and the other key gets two.
     */
    public String getPatternKey() {
        if (vocabulary.getEOFType() != found) {
            return "YapMismatchedTokenException(range,expecting,found)";
        }
        return "YapMismatchedTokenException(range,expecting)";
    }

    public Object[] getArguments() {
        if (vocabulary.getEOFType() != found) {
            return new Object[] {
                    getRange(), describeExpected(), describeFound()
            };
        }
        return new Object[] {
                getRange(), describeExpected()
        };
    }

    private String describeExpected() {
        final StringBuffer b = new StringBuffer();
        // Several expected types are wrapped in braces and separated by spaces, so two types whose
        // literals are ( and , give {'(' ','}. A single type is quoted alone. An empty array
        // reaches expected[0] and throws ArrayIndexOutOfBoundsException.
        if (this.expected.length > 1) {
            b.append("{");
            for (int i = 0; i < this.expected.length; i++) {
                if (i > 0) {
                    b.append(" ");
                }
                appendToken(expected[i], b);
            }
            b.append("}");
        } else {
            appendToken(expected[0], b);
        }
        return b.toString();
    }

    private String describeFound() {
        final StringBuffer b = new StringBuffer();
        appendToken(found, b);
        return b.toString();
    }

    private void appendToken(final int t, final StringBuffer b) {
        b.append("'");
        final String text = vocabulary.tokenLiteral(t);
        b.append(text);
        b.append("'");
    }

    /**
     * The expected array is stored as passed in, and getExpected returns that same array object.
     */
    public MismatchedTokenException(final Vocabulary vocabulary, final int[] expected, final int found, final TextSpan range) {
        super(range);
        this.vocabulary = vocabulary;
        this.expected = expected;
        this.found = found;
    }
}
