package com.tibco.lex;

/**
 * Provides a restricted interface for changing the state of a lexical parser.
 * 
 * @see StateAction#apply
 */
public interface StateStack {

    /**
     * Push a state onto the state stack.
     *
     * @param state is the state to push onto the state stack
     */
    void push(String state);

    /**
     * Pop a state from the state stack and returned it.
     *
     * @return the state popped from the state stack
     */
    String pop();

    /**
     * Replace the current state of the state stack with a new state.
     *
     * @param state is the state to replace the current state with
     * 
     * @see #maintain()
     */
    void replace(String state);

    /**
     * Maintain the state on the stack.
     * 
     * <p>
     * This method is used to leave the state stack unchanged.
     * 
     * @see #replace(String)
     */
    void maintain();
}
