package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableConsumer;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.runtime.IBlackBox;

import java.util.HashMap;

/**
 * Values set locally hide those of the provider. The same object serves as both of its channels.
 */
public final class SimpleVariableContext
	implements VariableConsumer, VariableContext, IBlackBox {

    public static final String CHANNEL_HANDLER = "VariableHandler";

    public static final String CHANNEL_PROVIDER = "VariableProvider";
    
	// Variable name to variable value map.
    private HashMap variables;
    
    // The provider of the variable values.
    private VariableProvider provider;
    
	/**
	 * Construct an empty context for storing variables.
	 */
	public SimpleVariableContext() {
	    // The map is created on the first setVariableValue, so a context that is only read never
	    // allocates one.
	    this.variables = null;
	    this.provider = null;
	}

    /**
     * Construct an empty context for storing variables, backed by
     * the given provider.
     */
    public SimpleVariableContext(VariableProvider mainProvider) {
        this.variables = null;
        this.provider = mainProvider;
    }

    /* INTERFACE: IBlackBox */
    
	public Object getChannel(String name) {
		// Both channel names return this object. Any other name throws IllegalArgumentException,
		// and a null name throws NullPointerException from equals.
		if (name.equals(CHANNEL_HANDLER))
			return this;
		else if (name.equals(CHANNEL_PROVIDER))
			return this;
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
	}

	public String getChannelType(String name) {
		// The handler channel is wired by VariableSetConnectionBuilder and the provider channel by
		// VariableGetConnectionBuilder, so these names must stay paired with those builders.
		if (name.equals(CHANNEL_HANDLER))
			return com.tibco.xml.channel.variable.runtime.VariableSetConnectionBuilder.class.getName();
		if (name.equals(CHANNEL_PROVIDER))
			return com.tibco.xml.channel.variable.runtime.VariableGetConnectionBuilder.class.getName();
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
	}

	public int getChannelMode(String name) {
		if (name.equals(CHANNEL_HANDLER))
			return 1;
		if (name.equals(CHANNEL_PROVIDER))
			return 1;
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
	}

	public String[] getChannelNames() {
		return new String[] {
			CHANNEL_HANDLER, CHANNEL_PROVIDER
		};
	}

	/* INTERFACE: VariableProvider */
	
	 /**
     * Obtain the value for a given variable name, falling back to the
     * provider if it is not bound locally.
     *
     * @param name The variable name to look for.
     * @return The value what this variable name is bound to in this context.
     */
	public XmlSequence getVariableValue(ExpandedName name) {
	    // Local value first, then the provider. A provider value can only be hidden by binding
	    // another value locally.
	    if (variables != null) {
    		XmlSequence value = (XmlSequence)variables.get(name);
    		if (value != null)
    			return value;
	    }
	    if (provider != null) {
	        return provider.getVariableValue(name);
	    }
	    return null;
	}
	
	/* INTERFACE: VariableHandler */
	
    /**
     * Bind a name to a value.
     *
     * @param name Name to bind.
     * @param value Value to bind.
     */
    public void setVariableValue(ExpandedName name, XmlSequence value) {
        // Null cannot be stored, so a local binding can be replaced but never removed.
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (variables == null) {
            variables = new HashMap();
        }
        variables.put(name, value);
    }

    /* INTERFACE: VariableContext */
    
    /**
     * Tests if the variable map contains a given variable name.
     *
     * @param name Variable name to check for.
     * @return True if the name is in the variable map.
     */
    public boolean containsKey(ExpandedName name) {
    	if (variables != null && variables.containsKey(name))
    		return true;
        if (provider != null)
            return provider.containsKey(name);
        return false;
    }
	
    /**
     * Set the variable provider which will be queried if the variable
     * value is not found in the local map.
     */
    public void setVariableProvider(VariableProvider mainProvider) {
    	this.provider = mainProvider;
    }
    
}
