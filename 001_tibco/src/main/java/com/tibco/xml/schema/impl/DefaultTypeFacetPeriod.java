/*
 * Holds a facet whose value is a duration and exposes it as the duration's string cast or as the
 * typed duration itself. The facet reports itself as neither a lexical nor a value facet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Period facet whose value is a duration.
 */
class DefaultTypeFacetPeriod extends AbstractTypeFacetCompiled {
	/**
	 * Set once by the constructor. getValue and getStringValue return its string cast, and
	 * getTypedValue returns the duration object itself.
	 */
	private final XsDuration duration;
	public String getValue() { return duration.castAsString(); }	
	public String getStringValue() { return duration.castAsString(); }

	public XmlTypedValue getTypedValue() {
		return duration;
	}

	public boolean isFacetValid(String lexicalForm) {
		throw new RuntimeException();
	}

	public boolean isFacetValid(XmlTypedValue value) {
		throw new RuntimeException();
	}

	public boolean isLexicalFacet() {
		return false;
	}

	public boolean isValueFacet() {
		return false;
	}


	public boolean isValidRestriction(SmTypeFacet f) {
		throw new UnsupportedOperationException("TODO");		
	}

	/**
	 * The duration reference is stored as given; name, fixed flag and schema go to the superclass.
	 */
	public DefaultTypeFacetPeriod(ExpandedName facetName, XsDuration duration, boolean fixed, SmSchema schema) {
		super(facetName, fixed, schema);
		this.duration = duration;
	}
}
