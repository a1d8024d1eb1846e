/*
 * Tests element and attribute name pairs against a schema-bound rule.
 */
package com.tibco.xml.adjunct4;

import com.tibco.xml.schema.SmSchema;

public interface AdjunctMatcher {
    
    public String getName();

    public SmSchema getSchema();
    
    public boolean matches(String elementName, String attrName);
}
