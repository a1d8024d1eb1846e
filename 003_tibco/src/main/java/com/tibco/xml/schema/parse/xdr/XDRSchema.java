package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.impl.DefaultSchema;

/**
 *
 * Represents the namespace for an XDR Schema
 * 
 */
public class XDRSchema extends DefaultSchema {
    
    /**
     * Returns this same instance rather than a copy, so a clone shares all state with the
     * original.
     */
    public Object clone() {
        return this;
    }
}
