/*
 * Immutable pairing of a pattern with its transition; both are fixed at construction and returned
 * as given.
 */
package com.tibco.lex;

/**
 * A LexPattern and the LexicalTransition applied when it matches.
 */
public final class LexicalRule {
    /**
     * The constructor does not check for null, so either getter can return null.
     */
    private final LexPattern pattern;
    private final LexicalTransition transition;

    public LexicalRule(LexPattern pattern, LexicalTransition transition) {
        this.pattern = pattern;
        this.transition = transition;
    }

    public LexPattern getPattern() {
        return pattern;
    }

    public LexicalTransition getTransition() {
        return transition;
    }
}
