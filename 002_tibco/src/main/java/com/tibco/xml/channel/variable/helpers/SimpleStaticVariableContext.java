package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

import java.util.HashMap;

/**
 * Local name-to-type map layered over an optional provider. For the same name, a local binding
 * hides the provider's binding.
 */
public final class SimpleStaticVariableContext implements StaticVariableContext {

	// Variable name to variable type map.
    private final HashMap variableTypes;
    
    // The provider of the variable information.
    private StaticVariableProvider provider;
    
    /**
     * Construct an empty context for storing variable types.
     */
    public SimpleStaticVariableContext() {
        this.variableTypes = new HashMap();
        this.provider = null;
    }

    /**
     * Construct an empty context for storing variable types, backed
     * by the given provider.
     */
    public SimpleStaticVariableContext(StaticVariableProvider provider) {
        this.variableTypes = new HashMap();
        this.provider = provider;
    }

    /**
     * Obtain the type for a given variable name.
     *
     * @param name The variable name to look for.
     * @return The type what this variable name is bound to in this context.
     */
    public SmSequenceType getVariableType(ExpandedName name) {
    	// A local hit wins. A miss falls through to the provider, and with no provider the result
    	// is null.
    	if (variableTypes != null) {
    		SmSequenceType value = (SmSequenceType)variableTypes.get(name);
    		if (value != null)
    			return value;
    	}
    	if (provider != null) {
    		return provider.getVariableType(name);
    	}
    	return null;
    }

    /**
     * Bind a name to a type.
     *
     * @param name Name to bind.
     * @param value Value to bind. Must not be null.
     */
    public void setVariableType(ExpandedName name, SmSequenceType value) {
        // Null is refused because getVariableType treats a null entry as a miss, while containsKey
        // would still report the name as present.
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        variableTypes.put(name, value);
    }

    /**
     * Tests if the variable map contains a given variable name.
     *
     * @param name Variable name to check for.
     * @return True if the name is in the variable map.
     */
    public boolean containsKey(ExpandedName name) {
    	if (variableTypes != null && variableTypes.containsKey(name))
    		return true;
    	if (provider != null) {
    		return provider.containsKey(name);
    	}
    	return false;
    }
    
    /**
     * Set the variable provider which will be queried if the variable
     * type is not found in the local map.
     */
    public void setVariableProvider(StaticVariableProvider provider) {
    	// Pass null to drop the fallback; local bindings are kept either way.
    	this.provider = provider;
    }
    
}
