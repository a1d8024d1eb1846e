package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.impl.DefaultSchema;

/**
 * An XDR schema.
 * 
 */
public class XdrSchema extends DefaultSchema {

    /**
     * Neutralize cloning.
     */
    public Object clone() {
        // Clones return this same instance, so a "copy" shares all state with it.
        return this;
    }
}
