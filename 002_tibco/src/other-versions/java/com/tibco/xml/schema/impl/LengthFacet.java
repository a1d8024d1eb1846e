/*
 * Implements an exact-length facet on AbstractLengthFacet, which holds the length. This class
 * supplies an equality test and requires a facet of a derived type to have the same length.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

class LengthFacet extends AbstractLengthFacet {

    public LengthFacet(final ExpandedName name, final XsNonNegativeInteger originalLength, final boolean fixed, final SmType owner, final SmSchema schema) {
        super(name, originalLength, fixed, owner, schema);
    }

    @Override
    protected boolean matchesLength(final int maxLen,final int length) {
        // Only equal arguments match: 4 and 4 match, while 4 and 5 do not.
        return maxLen == length;
    }

    public boolean isValidRestriction(final SmTypeFacet value) {
        // The argument must implement SmTypeFacetLength, or the cast throws. Lengths 4 and 4 pass,
        // and 4 and 5 fail.
        final SmTypeFacetLength v = (SmTypeFacetLength) value;
        return (getLength() == v.getLength());
    }

	/**
	 * Get an identifier for error messages in cases a component is required.
	 */
	@Override
	public String getIdentifier() {
		return "length facet";
	}

}
