/*
 * Stores variable values in a local map that is created on the first write, falling back to an
 * optional provider for names it does not hold. It is also a black box with two named channels,
 * handler and provider, both of which return this object. Their channel types name the set and get
 * connection builders. A runtime can therefore wire it as a handler target, a provider target, or
 * a consumer that gets its fallback through setVariableProvider.
 */
package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableConsumer;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.runtime.VariableGetConnectionBuilder;
import com.tibco.xml.channel.variable.runtime.VariableSetConnectionBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.runtime.IBlackBox;

import java.util.HashMap;

public final class SimpleVariableContext
    implements VariableConsumer, VariableContext, IBlackBox
{
    /**
     * Channel name under which the object acts as a value handler.
     */
    public static final String CHANNEL_HANDLER = "VariableHandler";
    /**
     * Channel name under which the object acts as a value provider.
     */
    public static final String CHANNEL_PROVIDER = "VariableProvider";

    /**
     * Left null until the first setVariableValue, so readers must check for null before using it.
     */
    private HashMap variableValues;
    /**
     * Optional second source asked only when the local map has no value for a name.
     */
    private VariableProvider fallbackProvider;

    public SimpleVariableContext() {
        fallbackProvider = null;
    }

    public SimpleVariableContext(VariableProvider fallbackProvider) {
        this.fallbackProvider = fallbackProvider;
    }

    /**
     * Both channel names yield this object, and any other name, including differently cased ones,
     * throws IllegalArgumentException.
     */
    public Object getChannel(String type) {
        if (type.equals(CHANNEL_HANDLER)) {
            return this;
        } else if (type.equals(CHANNEL_PROVIDER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+type+"')");
    }

    /**
     * Maps each channel to the builder that wires it: handler to VariableSetConnectionBuilder and
     * provider to VariableGetConnectionBuilder.
     */
    public String getChannelType(String type) {
        if (type.equals(CHANNEL_HANDLER)) {
            return VariableSetConnectionBuilder.CHANNEL_TYPE;
        } else if (type.equals(CHANNEL_PROVIDER)) {
            return VariableGetConnectionBuilder.CHANNEL_TYPE;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+type+"')");
    }

    /**
     * Both channels report the same mode value, and unknown names throw.
     */
    public int getChannelMode(String type) {
        if (type.equals(CHANNEL_HANDLER)) {
            return 1;
        } else if (type.equals(CHANNEL_PROVIDER)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+type+"')");
    }

    /**
     * Returns a new array on each call, so callers may change it freely.
     */
    public String[] getChannelNames() {
        return new String[] {CHANNEL_HANDLER, CHANNEL_PROVIDER};
    }


    /**
     * Local values shadow fallback ones. For example, with x stored locally and x and y held by
     * the fallback, x returns the local value, y the fallback's, and an unknown name whatever the
     * fallback returns, or null without a fallback.
     */
    public XmlSequence getVariableValue(ExpandedName name) {
        if (variableValues != null) {
            XmlSequence value = (XmlSequence)variableValues.get(name);
            if (value != null) {
                return value;
            }
        }
        if (fallbackProvider != null) {
            return fallbackProvider.getVariableValue(name);
        }
        return null;
    }

    public void setVariableValue(ExpandedName name, XmlSequence newValue) {
        // Null values are refused, so a null read from the map always means the name is unbound
        // locally.
        if (newValue == null) {
            throw new IllegalArgumentException("value is null");
        }
        // Lazily creates the map on the first write.
        if (variableValues == null) {
            variableValues = new HashMap();
        }
        variableValues.put(name, newValue);
    }

    /**
     * True if either the local map or the fallback knows the name; the fallback is consulted only
     * on a local miss.
     */
    public boolean containsKey(ExpandedName name) {
        if (variableValues != null) {
            if (variableValues.containsKey(name)) {
                return true;
            }
        }
        if (fallbackProvider != null) {
            return fallbackProvider.containsKey(name);
        }
        return false;
    }

    /**
     * Called by VariableGetConnectionBuilder on connect and disconnect; passing null drops the
     * fallback.
     */
    public void setVariableProvider(VariableProvider variableProvider) {
        this.fallbackProvider = variableProvider;
    }
}
