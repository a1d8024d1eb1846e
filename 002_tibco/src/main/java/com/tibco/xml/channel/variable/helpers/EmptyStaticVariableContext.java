/*
 * A shared, stateless static variable context that holds no variables: every lookup reports the
 * name as unbound, and any attempt to bind a type is refused.
 */
package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

public class EmptyStaticVariableContext implements StaticVariableContext {

    /**
     * Provide a static variable context that does not contain
     * any variables.
     */
    public static final StaticVariableProvider SINGLETON
        = new EmptyStaticVariableContext();

    /**
     * Private so that SINGLETON stays the only instance handed out.
     */
    private EmptyStaticVariableContext() {
        
    }
    
    public SmSequenceType getVariableType(ExpandedName name) {
        return null;
    }

    public boolean containsKey(ExpandedName name) {
        return false;
    }

    public void setVariableType(ExpandedName name, SmSequenceType value) {
        // Binding is rejected because this one instance is shared and must stay empty for all
        // users.
        throw new UnsupportedOperationException();
    }
}
