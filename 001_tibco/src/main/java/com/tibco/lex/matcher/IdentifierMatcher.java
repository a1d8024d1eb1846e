/*
 * Applies Java's identifier character classes, so letters, '$' and '_' may start a match and
 * digits may follow.
 */
package com.tibco.lex.matcher;

public final class IdentifierMatcher extends IdentifierMatcherBase {
    protected boolean isIdentStart(char c) {
        return Character.isJavaIdentifierStart(c);
    }

    protected boolean isIdentPart(char c) {
        return Character.isJavaIdentifierPart(c);
    }

    public IdentifierMatcher(int token) {
        super(token);
    }
}
