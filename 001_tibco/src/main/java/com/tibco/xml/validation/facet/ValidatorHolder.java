/*
 * Gives access to the facet validator built for one type.
 */
package com.tibco.xml.validation.facet;

public interface ValidatorHolder {

	FacetValidator getValidator();
}
