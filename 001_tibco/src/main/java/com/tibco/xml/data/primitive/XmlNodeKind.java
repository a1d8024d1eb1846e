/*
 * Closed set of eight serializable node-kind constants, each with a display name and two flags:
 * whether the kind carries a name, and whether it has a namespace axis. The only instances are the
 * static constants. Because equals is not overridden, comparison is by identity, and readResolve
 * maps a deserialized copy back to the constant with the same ordinal.
 */
package com.tibco.xml.data.primitive;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class XmlNodeKind implements Serializable {
    
    public static final XmlNodeKind  DOCUMENT = new XmlNodeKind ("document",false, false);
    
    public static final XmlNodeKind  ELEMENT = new XmlNodeKind ("element",true, true);
    
    public static final XmlNodeKind  ATTRIBUTE = new XmlNodeKind ("attribute",true, false);
    
    public static final XmlNodeKind  TEXT = new XmlNodeKind ("text",false, false);
    
    public static final XmlNodeKind  NAMESPACE = new XmlNodeKind ("namespace",true, false);
    
    public static final XmlNodeKind  PROCESSING_INSTRUCTION = new XmlNodeKind ("processing-instruction",true, false);
    
    public static final XmlNodeKind  COMMENT = new XmlNodeKind ("comment",false, false);
    
    public static final XmlNodeKind  FRAGMENT  = new XmlNodeKind ("fragment",false, true);
    
    private static int nextOrdinal = 0;
    private static final XmlNodeKind [] values =
    {
    	DOCUMENT,
        ELEMENT,
        ATTRIBUTE,
        TEXT,
        NAMESPACE,
        PROCESSING_INSTRUCTION,
        COMMENT,
        FRAGMENT
    };
    
    private final String name;
    private final boolean named; 
    private final boolean namespaceAxis;
    /**
     * Set during construction in declaration order, from DOCUMENT 0 through FRAGMENT 7; the order
     * of values must match this, or readResolve returns the wrong kind.
     */
    private final int ordinal = nextOrdinal++;
    
    public String toString() {
    	return name;
    }
    
    /**
     * True only for ELEMENT, ATTRIBUTE, NAMESPACE and PROCESSING_INSTRUCTION, as set by the
     * constructor arguments above.
     */
    public boolean hasName() {
    	return named;
    }
    
    /** 
     * Returns whether nodes of this kind can be scoped by namespace bindings, or have namespace bindings.
     */
    public boolean hasNamespaceAxis() {
    	return namespaceAxis;
    }
    
    /**
     * Not supported; always throws.
     */
    public short getDomConstant() {
    	throw new UnsupportedOperationException();
    }
    
    //## Implementation of readResolve method.
    Object readResolve() throws ObjectStreamException {
        return values[ordinal];// maintains uniqueness
    }
    
    // private and protected methods
    private XmlNodeKind(String name, boolean named, boolean namespaceAxis) {
        this.name = name;
        this.named = named;
        this.namespaceAxis = namespaceAxis;
    }
}
