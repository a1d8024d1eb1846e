/*
 * Signals that a typed value broke a value facet, keeping both the rejected value and the facet
 * that rejected it.
 */
package com.tibco.xml.validation.facet;

import com.tibco.util.message.LocalizedException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmTypeFacet;

public class FacetValueException extends LocalizedException {

	private SmTypeFacet facet;
	private XmlTypedValue value;

	public FacetValueException(SmTypeFacet facet, XmlTypedValue value) {
		this.facet = facet;
		this.value = value;
	}

	public SmTypeFacet getFacet() {
		return facet;
	}

	public XmlTypedValue getValue() {
		return value;
	}

	public String getPatternKey() {
		return "need_to_determine_name_of_pattern_key";
	}

	/**
	 * Arguments come in a fixed order, facet first and value second, so message patterns must
	 * index them that way.
	 */
	public Object[] getArguments() {
		return new Object[] {facet, value};
	}

	public String getResourceBundleBaseName() {
		return "need_to_determine_name_of_resource_bundle";
	}

}
