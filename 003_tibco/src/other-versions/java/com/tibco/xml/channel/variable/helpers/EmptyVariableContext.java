/*
 * Stands for an empty, read-only value store that binds no names. Its constructor is private, so
 * the shared SINGLETON is the only instance.
 */
package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

public class EmptyVariableContext
    implements VariableContext
{
    public static final VariableContext SINGLETON = new EmptyVariableContext();

    private EmptyVariableContext() {
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static VariableContext getInstance() {
        return SINGLETON;

    }

    public XmlSequence getVariableValue(ExpandedName name) {
        return null;
    }

    public boolean containsKey(ExpandedName name) {
        return false;
    }

    /**
     * Writes are refused, so the store stays empty.
     */
    public void setVariableValue(ExpandedName name, XmlSequence newValue) {
        throw new UnsupportedOperationException();
    }
}
