package com.tibco.lex;

/**
 * Performs an action upon the {@code StateStack} for matching {@code Rule}s.
 * 
 * @see com.tibco.lex.Rule
 */
public interface StateAction {

    /**
     * Applies the specified action upon the {@code StateStack}.
     *
     * @param stack is the {@code StateStack} to apply any needed changes
     */
    void apply(StateStack stack);
}
