/*
 * Matches one start character followed by any number of part characters. Subclasses decide both
 * character classes.
 */
package com.tibco.lex.matcher;

import com.tibco.lex.CharStream;
import com.tibco.lex.Matcher;

public abstract class IdentifierMatcherBase implements Matcher {
    private final int token;

    public int match(CharStream stream) {
        // Only the first char is tested with isIdentStart; each later char is tested with
        // isIdentPart.
        if (isIdentStart(stream.peek(1))) {
            stream.advance(1);
            while (isIdentPart(stream.peek(1))) {
                stream.advance(1);
            }
            return token;
        } else {
            return stream.getNoMatchType();
        }
    }

    protected abstract boolean isIdentStart(char c);

    protected abstract boolean isIdentPart(char c);

    public IdentifierMatcherBase(int token) {
        this.token = token;
    }
}
