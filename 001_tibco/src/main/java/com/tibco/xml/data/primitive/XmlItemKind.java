/*
 * Fixed set of two serializable item-kind constants compared by identity, with equals and hashCode
 * final. Each constant carries display text and an ordinal taken from declaration order, and
 * deserialization uses that ordinal to return the shared instance.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class XmlItemKind implements Serializable {
    public static final XmlItemKind ATOMIC_VALUE = new XmlItemKind("atomic-value");
    public static final XmlItemKind NODE = new XmlItemKind("node");
    private static int nextOrdinal = 0;
    private static final XmlItemKind [] values =
    {
    	ATOMIC_VALUE,
    	NODE
    };
    
    private final String text;
    /**
     * Assigned as each constant is built, so ATOMIC_VALUE gets 0 and NODE gets 1; these must match
     * the positions in values.
     */
    private final int ordinal = nextOrdinal++;
    
    public String toString() {
    	return text;
    }
    
    public final boolean equals(Object other) {
        return super.equals(other);
    }
    
    public final int hashCode() {
        return super.hashCode();
    }
    
    //## Implementation of readResolve method.
    Object readResolve() throws ObjectStreamException {
        return values[ordinal];// maintains uniqueness
    }
    
    // private and protected methods
    private XmlItemKind(String text) {
        this.text = text;
    }
}
