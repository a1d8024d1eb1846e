/*
 * Signals a failed lookup of a global schema component, keeping the missing component's expanded
 * name and an int type code for callers to read back.
 */
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Exception indicating a SmComponent was not found.
 * 
 * 
 */
public final class SmGlobalComponentNotFoundException extends Exception {
    private final ExpandedName m_name;
    private final int m_type;

    public SmGlobalComponentNotFoundException (ExpandedName name, int component) {
        // The message embeds only the name, so two failures that differ only in type code produce
        // the same text.
        super("SmComponent not found: '" + name + "'");
        m_name = name;
        m_type = component;
    }
    
    public ExpandedName getComponentName () {
        return m_name;
    }
    
    public int getComponentType () {
        return m_type;
    }
}
