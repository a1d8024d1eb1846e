/*
 * Keeps static variable types in a local map and falls back to an optional second provider for
 * names the map lacks. Lookups and key tests check the local map first, so a local type shadows
 * one the fallback holds for the same name. The fallback can be set at construction or replaced
 * later, and null stays allowed throughout.
 */
package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

import java.util.HashMap;

public final class SimpleStaticVariableContext
    implements StaticVariableContext
{
    private final HashMap variableTypes = new HashMap();
    /**
     * Null means no fallback; lookups then answer from the local map alone.
     */
    private StaticVariableProvider fallbackProvider;

    public SimpleStaticVariableContext() {
        fallbackProvider = null;
    }

    public SimpleStaticVariableContext(StaticVariableProvider fallbackProvider) {
        this.fallbackProvider = fallbackProvider;
    }

    /**
     * For example, with x typed locally and y known only to the fallback, x gets the local type, y
     * the fallback's, and an unknown name null.
     */
    public SmSequenceType getVariableType(ExpandedName name) {
        if (variableTypes != null) {
                SmSequenceType value = (SmSequenceType)variableTypes.get(name);
                if (value != null) {
                    return value;
                }
            }
        if (fallbackProvider != null) {
            return fallbackProvider.getVariableType(name);
        }
        return null;
    }

    public void setVariableType(ExpandedName name, SmSequenceType newValue) {
        // Null types are refused, so a null from the map always means the name is absent and never
        // that it is stored as null.
        if (newValue == null) {
            throw new IllegalArgumentException("value is null");
        }
        variableTypes.put(name, newValue);
    }

    public boolean containsKey(ExpandedName name) {
        if (variableTypes != null) {
            if (variableTypes.containsKey(name)) {
                return true;
            }
        }
        if (fallbackProvider != null) {
            return fallbackProvider.containsKey(name);
        }
        return false;
    }

    /**
     * Replaces any fallback, including one passed to the constructor; passing null removes it.
     */
    public void setVariableProvider(StaticVariableProvider variableProvider) {
        this.fallbackProvider = variableProvider;
    }
}
