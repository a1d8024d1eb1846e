/*
 * Stands for an empty, read-only type context: no name has a type and none can be given one. Its
 * constructor is private, so SINGLETON is the only instance.
 */
package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

public class EmptyStaticVariableContext
    implements StaticVariableContext
{
    /**
     * Typed only as a provider, so callers holding it see just the read side.
     */
    public static final StaticVariableProvider SINGLETON = new EmptyStaticVariableContext();

    private EmptyStaticVariableContext() {
    }

    public SmSequenceType getVariableType(ExpandedName name) {
        return null;
    }

    public boolean containsKey(ExpandedName name) {
        return false;
    }

    public void setVariableType(ExpandedName name, SmSequenceType value) {
        // Any attempt to record a type fails, keeping the context permanently empty.
        throw new UnsupportedOperationException();
    }
}
