/*
 * Variable context made of a stack of SimpleVariableContext scopes plus one global context. push
 * and pop add and remove the innermost scope, and lookups check only that scope before falling
 * back to the globals. Scopes below the top are never consulted, so a variable set before a push
 * is hidden until the matching pop, unless it is global.
 */
package com.tibco.xml.xmlscript.Mk3;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.helpers.SimpleVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

import java.util.LinkedList;

public class XplVariableStack implements VariableContext
{
    public boolean containsKey(ExpandedName name)
    {
        // Example: after push, set x, push, a lookup of x is false unless x is global, because
        // only the newest scope is checked.
        return (!scopes.isEmpty() && ((VariableContext)scopes.getFirst()).containsKey(name)) || globalVariables.containsKey(name);
    }

    public XmlSequence getVariableValue(ExpandedName name)
    {
        XmlSequence value;
        if (!scopes.isEmpty())
        {
            VariableContext s = (VariableContext)scopes.getFirst();
            if (s.containsKey(name))
                value = s.getVariableValue(name);
            else
                value = globalVariables.getVariableValue(name);
        }
        else
        {
            value = globalVariables.getVariableValue(name);
        }
        return value;
    }

    public void setVariableValue(ExpandedName name, XmlSequence value)
    {
        // While any scope is pushed, the value goes into the innermost scope whether or not that
        // scope already held the name. Globals receive writes only while the stack is empty.
        if (!scopes.isEmpty())
        {
            VariableContext s = (VariableContext)scopes.getFirst();
            if (s.containsKey(name))
                s.setVariableValue(name, value);
            else
                s.setVariableValue(name, value);
        }
        else
        {
            globalVariables.setVariableValue(name, value);
        }
    }

    public int size()
    {
        throw new UnsupportedOperationException();
    }

    public void push()
    {
        scopes.addFirst(new SimpleVariableContext());
    }

    public void pop()
    {
        // LinkedList.removeFirst throws NoSuchElementException on an empty list, so each pop must
        // follow a matching push.
        scopes.removeFirst();
    }

    /**
     * The head of the list is the innermost scope.
     */
    private final LinkedList scopes = new LinkedList();
    private final VariableContext globalVariables = new SimpleVariableContext();
}
