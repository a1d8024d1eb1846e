/*
 * Three serializable validity constants, VALID, INVALID and NOT_KNOWN, compared by identity and
 * shown through their text.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class XmlValidity implements Serializable {
    
    public static final XmlValidity VALID = new XmlValidity("valid");
    
    public static final XmlValidity INVALID = new XmlValidity("invalid");
    
    public static final XmlValidity NOT_KNOWN = new XmlValidity("notKnown");
    
    private static int nextOrdinal = 0;
    private static final XmlValidity [] values =
    {
    	VALID,
        INVALID,
        NOT_KNOWN
    };
    
    private final String text;
    private final int ordinal = nextOrdinal++;
    
    public String toString() {
    	return text;
    }
    
    //## Implementation of readResolve method.
    Object readResolve() throws ObjectStreamException {
        // Ordinals follow declaration order, from VALID 0 to NOT_KNOWN 2, and index values, so a
        // deserialized copy resolves back to the one shared constant.
        return values[ordinal];// maintains uniqueness
    }
    
    // private and protected methods
    private XmlValidity(String text) {
        this.text = text;
    }
}
