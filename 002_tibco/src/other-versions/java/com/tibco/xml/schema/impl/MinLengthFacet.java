/*
 * Implements a minLength facet on AbstractLengthFacet, which holds the length. This class supplies
 * the comparison used when matching and when checking a facet of a derived type against this one.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

class MinLengthFacet extends AbstractLengthFacet {

	public MinLengthFacet(final ExpandedName name, final XsNonNegativeInteger originalLength, final boolean fixed, final SmType owner, final SmSchema schema) {
		super(name, originalLength, fixed, owner, schema);
	}

	@Override
	protected boolean matchesLength(final int maxLen,final int length) {
	  // True when the first argument is at least the second: 5 and 3 match, while 3 and 5 do not.
	  return maxLen >= length;
	}

    public boolean isValidRestriction(final SmTypeFacet value) {
        // The argument must implement SmTypeFacetLength, or the cast throws. This length 5 against
        // 3 passes, and 2 against 3 fails.
        final SmTypeFacetLength v = (SmTypeFacetLength) value;
        return (getLength() >= v.getLength());
    }

	/**
	 * Get an identifier for error messages in cases a component is required.
	 */
	@Override
	public String getIdentifier() {
		return "minLength facet";
	}

}
