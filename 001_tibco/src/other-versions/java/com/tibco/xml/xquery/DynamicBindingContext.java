/*
 * Exposes the variables from a set of dynamic arguments as an XmlBindingContext and supports
 * nothing else. Variable lookups and key checks go to the provider chosen at construction. Every
 * other method, including the context item, position and size queries and all remark reporting,
 * throws. When the arguments carry no provider, the constructor substitutes an empty variable
 * context, so the field is never null.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingException;
import com.tibco.xml.channel.remark.RemarkLocation;
import com.tibco.xml.channel.remark.RemarkValue;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.helpers.EmptyVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

class DynamicBindingContext
        implements XmlBindingContext
{
    private final VariableProvider variableProvider;

    public XmlSequence trace(XmlSequence result, String contextName)
    {
        throw new UnsupportedOperationException();
    }

    public void message(XmlSequence result, boolean line)
    {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public XmlItem getContextItem()
    {
        throw new UnsupportedOperationException();
    }

    public int getContextPosition()
    {
        // Unlike its neighbours this throws IllegalStateException, so a caller that catches
        // UnsupportedOperationException will not catch it.
        throw new IllegalStateException();
    }

    public int getContextSize()
    {
        throw new UnsupportedOperationException();
    }

    public XmlSequence getVariableValue(ExpandedName name)
    {
        // Delegates directly; with the empty fallback, lookups resolve against a context that
        // holds no variables.
        return variableProvider.getVariableValue(name);
    }

    public boolean containsKey(ExpandedName name)
    {
        return variableProvider.containsKey(name);
    }

    /**
     * Remark reporting is not supported, so any error raised through this context surfaces as
     * UnsupportedOperationException rather than XmlBindingException.
     */
    public void fatalError(RemarkValue value, RemarkLocation location, Exception e, String message)
            throws XmlBindingException
    {
        throw new UnsupportedOperationException();
    }

    public void error(RemarkValue value, RemarkLocation location, Exception e, String message)
            throws XmlBindingException
    {
        throw new UnsupportedOperationException();
    }

    public void warning(RemarkValue value, RemarkLocation location, Exception e, String message)
            throws XmlBindingException
    {
        throw new UnsupportedOperationException();
    }

    public void info(RemarkValue value, RemarkLocation location, Exception e, String message)
            throws XmlBindingException
    {
        throw new UnsupportedOperationException();
    }

    public void remark(RemarkValue value, RemarkLocation location, Exception e, String message)
            throws XmlBindingException
    {
        throw new UnsupportedOperationException();
    }

    public DynamicBindingContext(XQueryDynamicArgs dynamicArgs)
    {
        // A null dynamicArgs fails here with a NullPointerException.
        VariableProvider variables = dynamicArgs.getVariableProvider();
        if (variables != null)
        {
            variableProvider = variables;
        }
        else
        {
            variableProvider = EmptyVariableContext.INSTANCE;
        }
    }
}
