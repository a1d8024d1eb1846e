/*
 * A StateAction built with one fixed name, which it pushes onto each StateStack it is applied to,
 * unlike NameVisitor's replace().
 */
package com.tibco.lex.actions;

import com.tibco.lex.StateAction;
import com.tibco.lex.StateStack;

/**
 * Pushes a secondary name onto the stack.
 */
public class SecondaryNameVisitor implements StateAction
{
    private final String name;

    public void apply(StateStack stack)
    {
        stack.push(name);
    }
 
    
    public SecondaryNameVisitor(String name)
    {
        this.name = name;
    }
}
