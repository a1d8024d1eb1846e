/*
 * A stateless StateAction with one shared instance; applying it pops the given StateStack.
 */
package com.tibco.lex.actions;

import com.tibco.lex.StateAction;
import com.tibco.lex.StateStack;

/** 
 *  Clears the current state from the stack.
 */
public class FlushVisitor implements StateAction
{
    private static final StateAction instance = new FlushVisitor();

    /**
     * Returns the StateAction type, so callers cannot see the concrete class.
     */
    public static StateAction getInstance()
    {      
        return instance;      
    }
    
    public void apply(StateStack stack)
    {
        stack.pop();
    }


    /**
     * Private, so only the shared instance exists.
     */
    private FlushVisitor()
    {
    }
}
