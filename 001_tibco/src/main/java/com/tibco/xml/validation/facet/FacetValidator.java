/*
 * Contract for facet checks of one type: whitespace normalization, pattern matching and
 * typed-value checks.
 */
package com.tibco.xml.validation.facet;

import com.tibco.xml.data.primitive.XmlTypedValue;

public interface FacetValidator {
	String normalize(String value);
	void validatePattern(String value) throws PatternException;
	void validateValue(XmlTypedValue value) throws FacetValueException;
}
