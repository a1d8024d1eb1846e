/*
 * A stateless StateAction with one shared instance from getInstance(); applying it calls
 * maintain() on the given StateStack.
 */
package com.tibco.lex.actions;

import com.tibco.lex.StateAction;
import com.tibco.lex.StateStack;

/**
 *  Keeps the current state on the stack.
 */
public class CommitVisitor implements StateAction
{
    private static final CommitVisitor instance = new CommitVisitor();

    public static CommitVisitor getInstance()
    {      
        return instance;      
    }

    public void apply(StateStack stack)
    {
        stack.maintain();
    }


    /**
     * Private, so getInstance() hands out the only instance.
     */
    private CommitVisitor()
    {
    }
}
