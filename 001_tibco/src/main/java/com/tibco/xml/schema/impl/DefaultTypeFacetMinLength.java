/*
 * Implements minLength on the shared length base. An instance passes when its length is at least
 * the facet's, and a restriction may keep or raise the parent's minimum.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

class DefaultTypeFacetMinLength extends AbstractTypeFacetLength {
	protected boolean compare(int instanceLength, int thisLength) {
		// With minLength 2, length 2 passes and length 1 fails.
		return instanceLength >= thisLength;
	}

	public boolean isValidRestriction(SmTypeFacet f) {
		// A minLength of 4 under a parent of 3 is valid and 2 is not. A parent that is not an
		// SmTypeFacetLength fails the cast.
		SmTypeFacetLength facet = (SmTypeFacetLength) f;
		return getLength() >= facet.getLength();
	}

	public String getIdentifier() {
		return "minLength facet";
	}

	public DefaultTypeFacetMinLength(ExpandedName facetName, XsNonNegativeInteger minLength, boolean fixed, SmType owner, SmSchema schema) {
		super(facetName, minLength, fixed, owner, schema);
	}
}
