/*
 * Holds variable values in a single map keyed by expanded name, with no fallback to any other
 * provider. Every method rejects a null name with IllegalArgumentException before touching the
 * map. Setting a null value removes the binding, so a stored value is never null, and a lookup of
 * an unbound name returns null.
 */
package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

import java.util.HashMap;

public final class DefaultVariableContext
    implements VariableContext
{
    /**
     * Raw map from ExpandedName to XmlSequence, created once and never replaced.
     */
    private final HashMap variables = new HashMap();
    
    public XmlSequence getVariableValue(ExpandedName name) {
    	if (name == null) {
    		throw new IllegalArgumentException("name is null");
    	}
        return variables != null ? (XmlSequence)variables.get(name) : null;
    }

    public void setVariableValue(ExpandedName name, XmlSequence newValue) {
    	if (name == null) {
    		throw new IllegalArgumentException("name is null");
    	}
    	// A null value unbinds the name; for example, setting x to null and then calling
    	// containsKey(x) yields false.
    	if (newValue != null) {
    		variables.put(name, newValue);
    	} else {
    		if (variables != null)
    			variables.remove(name);
    	}
    }

    public boolean containsKey(ExpandedName name) {
    	if (name == null) {
    		throw new IllegalArgumentException("name is null");
    	}
    	
        return variables != null ? variables.containsKey(name) : false;
    }    
}
