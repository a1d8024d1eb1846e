package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

import java.util.HashMap;

/**
 * Map-backed context with no fallback: a name is either bound here or unbound.
 */
public final class DefaultVariableContext implements VariableContext {

	// Variable name to variable value map.
    private final HashMap variables;
	
	/**
	 * Construct an empty context for storing variables.
	 */
	public DefaultVariableContext() {
	    variables = new HashMap();
	}

	/**
	 * Obtain the value for a given variable name.
	 *
	 * @param name The variable name to look for.
	 * @return The value what this variable name is bound to in this context,
	 *         or null if it is not bound.
	 */
	public XmlSequence getVariableValue(ExpandedName name) {
	    // Every method rejects null names, so a null key is never stored in the HashMap.
	    if (name == null) {
	        throw new IllegalArgumentException("name is null");
	    }
	    if (variables != null) {
	        return (XmlSequence)variables.get(name);
	    }
	    return null;
	}

    /**
     * Bind a name to a value.
     *
     * @param name Name to bind.
     * @param value Value to bind.  If value is null, unbind name.
     */
    public void setVariableValue(ExpandedName name, XmlSequence value) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        // Passing null removes the binding, so a stored value is never null. A null from
        // getVariableValue therefore always means the name is unbound.
        if (value != null) {
            variables.put(name, value);
        } else if (variables != null) {
            variables.remove(name);
        }
    }

    /**
     * Tests if the variable map contains a given variable name.
     *
     * @param name Variable name to check for.
     * @return True if the name is in the variable map.
     */
    public boolean containsKey(ExpandedName name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (variables != null) {
            return variables.containsKey(name);
        }
        return false;
    }
    
}
