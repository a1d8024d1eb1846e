/*
 * Holds a facet whose value is a single name token and exposes that token as text or as the typed
 * value itself. The facet reports itself as neither a lexical nor a value facet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DefaultTypeFacetEncoding extends AbstractTypeFacetCompiled {
	/**
	 * Set once in the constructor. Both string getters return its string cast, and getTypedValue
	 * returns the token object itself, so all three views describe the same value.
	 */
	private final XsNmToken nmToken;
	public String getValue() { return nmToken.castAsString(); }	
	public String getStringValue() { return nmToken.castAsString(); }

	public XmlTypedValue getTypedValue() {
		return nmToken;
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
	 * Name, fixed flag and schema go to the superclass, and the token reference is stored as
	 * given.
	 */
	public DefaultTypeFacetEncoding(ExpandedName facetName, XsNmToken nmToken, boolean fixed, SmSchema schema) {
		super(facetName, fixed, schema);
		this.nmToken = nmToken;
	}
}
