/*
 * A StateAction built with one fixed name, which it passes to replace() on each StateStack it is
 * applied to.
 */
package com.tibco.lex.actions;

import com.tibco.lex.StateAction;
import com.tibco.lex.StateStack;

/**
 * Replaces the current name on the stack.
 */
public class NameVisitor implements StateAction
{
    private final String name;

    public void apply(StateStack stack)
    {
        stack.replace(name);
    }

    
    public NameVisitor(String name)
    {
        this.name = name;
    }
}
