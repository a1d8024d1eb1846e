package com.tibco.lex;

/**
 * An interface describing a mapping of states to a sets of {@code Rule}s.
 * 
 * <p>
 * For each lexical state, there is a separate list of {@code Rule}s. The {@code
 * Rule}s are checked in order of highest to lowest precedence. (Where the
 * highest precedence rules are checked first) In order to make a one pass
 * parser work, the {@code Rule} list is most likely have for common literals,
 * symbols, etc checked last.
 * 
 * @see com.tibco.lex.Matcher
 * @see com.tibco.lex.StateAction
 * @see com.tibco.lex.StateMap
 */
public interface LexSpec {

    /**
     * Returns the key of the initial lexical state.
     * 
     * <p>
     * Note: The string state names are used as a matter of convenience, but any
     * unique object references would work fine.
     *
     * @return the string key of the initial state
     */
    String getStartState();

    /**
     * Return the array of {@code Rule}s for the state.
     *
     * @param stateName the state for which to lookup the {@code Rule}s
     * @return the {@code Rule}s corresponding to the specified state
     * 
     * @see StateMap#addRules
     */
    Rule[] getRules(String stateName);
}
