package com.tibco.xml.schema;

/**
 * A facet of a simple type in the object model.
 */
public interface SmTypeFacetCompiled extends SmTypeFacet {

	/**
	 * Return true iff the facet is a valid restriction of the given facet.
	 */
    public boolean isValidRestriction(SmTypeFacet that);
    
    
}
