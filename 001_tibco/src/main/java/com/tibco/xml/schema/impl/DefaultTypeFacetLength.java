/*
 * Implements the length facet on the shared length base. An instance passes only when its length
 * equals the facet's, and a restriction is valid only when its length equals the parent's.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

class DefaultTypeFacetLength extends AbstractTypeFacetLength {	

	/**
	 * With a facet length of 5, an instance of length 5 passes and one of length 4 or 6 fails.
	 */
	protected boolean compare(int instanceLength, int thisLength) {
		return instanceLength == thisLength;
	}

	public boolean isValidRestriction(SmTypeFacet f) {
		// The parent must be an SmTypeFacetLength, otherwise the cast throws ClassCastException.
		SmTypeFacetLength facet = (SmTypeFacetLength) f;
		return getLength() == facet.getLength();
	}

	public String getIdentifier() {
		return "length facet";
	}

	public DefaultTypeFacetLength(ExpandedName facetName, XsNonNegativeInteger length, boolean fixed, SmType owner, SmSchema schema) {
		super(facetName, length, fixed, owner, schema);
	}

}
