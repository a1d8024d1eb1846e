/*
 * Extends DefaultSchema so that clone hands back this same instance instead of a copy.
 */
package com.tibco.xml.schema.dtd;

import com.tibco.xml.schema.impl.DefaultSchema;

public class DtdSchema extends DefaultSchema {
    public Object clone() {
        return this;
    }
}
