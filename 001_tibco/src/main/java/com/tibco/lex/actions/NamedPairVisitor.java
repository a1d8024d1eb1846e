package com.tibco.lex.actions;

import com.tibco.lex.StateAction;
import com.tibco.lex.StateStack;

/** 
 * 
 * This is essentially a combination of the logic of a NameVisitor and a SecondaryNameVisitor:
 * the action is statically configured using two strings; the first replaces the current name
 * and the second is pushed onto the stack.
 */
public class NamedPairVisitor implements StateAction
{
    private final String first;
    private final String second;

    public void apply(StateStack stack)
    {
        // The order matters: replace acts on the current name before the second name is pushed
        // above it.
        stack.replace(first);
        stack.push(second);
    }

    
    public NamedPairVisitor(String first, String second)
    {
        this.first = first;
        this.second = second;  
    }
}
