package com.tibco.lex;

/**
 * Encapsulates a {@link com.tibco.lex.Matcher}/{@link
 * com.tibco.lex.StateAction} pair. The {@code Rule} is applied only when a
 * {@code Matcher} successfully matches an entry in a sequence of characters,
 * which is the first match for a sequence of {@code Rule}s.
 * 
 * @see com.tibco.lex.LexSpec#getRules
 * @see com.tibco.lex.Rule#getMatcher
 * @see com.tibco.lex.Rule#getAction
 */
public final class Rule {
    private final Matcher matcher;

    /**
     * Exposed both as a public field and through getAction; both give the same value.
     */
    public final StateAction action;

    /**
     * Returns the {@code Matcher} for the {@code Rule}.
     *
     * @return the {@code Matcher}
     */
    public Matcher getMatcher() {
        return matcher;
    }

    /**
     * Returns the {@code StateAction} for the {@code Rule}.
     *
     * @return the {@code StateAction}
     */
    public StateAction getAction() {
        return action;
    }

    /**
     * Neither argument is checked; RuleLexer calls the matcher on every try and the action on
     * every match.
     */
    public Rule(Matcher matcher, StateAction action) {
        this.matcher = matcher;
        this.action = action;
    }
}
