/*
 * Implements maxLength on the shared length base. An instance passes when its length is at most
 * the facet's, and a restriction may keep or lower the parent's limit but not raise it.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

class DefaultTypeFacetMaxLength extends AbstractTypeFacetLength {


	protected boolean compare(int instanceLength, int thisLength) {
		// With maxLength 3, lengths 0 to 3 pass and 4 fails.
		return instanceLength <= thisLength;
	}

	public boolean isValidRestriction(SmTypeFacet f) {
		// The parent must be an SmTypeFacetLength for the cast to succeed. A maxLength of 5 under
		// a parent of 8 is valid; 9 is not.
		SmTypeFacetLength facet = (SmTypeFacetLength) f;
		return getLength() <= facet.getLength();
	}

	public String getIdentifier() {
		return "maxLength facet";
	}

	public DefaultTypeFacetMaxLength(ExpandedName facetName, XsNonNegativeInteger maxLength, boolean fixed, SmType owner, SmSchema schema) {
		super(facetName, maxLength, fixed, owner, schema);
	}
}
