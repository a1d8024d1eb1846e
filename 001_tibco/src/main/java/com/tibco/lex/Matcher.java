package com.tibco.lex;

/**
 * Matches entries on the next position of a {@code CharStream}.
 * 
 * @see com.tibco.lex.Rule#getMatcher
 */
public interface Matcher {

    /**
     * Matches the next enrty on the {@code CharStream}.
     * 
     * @param stream on which to look for matches
     * @return the token type if a match is found or, when a match is not found,
     *         returns the no-match token type passed to the {@link
     *         com.tibco.lex.LexerFactory#create} method
     * 
     * @see CharStream#getNoMatchType()
     */

    int match(CharStream stream);
}
