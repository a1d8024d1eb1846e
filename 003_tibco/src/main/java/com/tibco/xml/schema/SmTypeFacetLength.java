/*
 * Exposes a compiled facet's length as a plain int value.
 */
package com.tibco.xml.schema;

public interface SmTypeFacetLength extends SmTypeFacetCompiled {
	
    public int getLength();
}
