/*
 * Implements an exact-length facet. A value's length must equal the facet's, and a restricting
 * length facet is accepted only when both lengths are equal. Storage and length handling come from
 * LengthFacet; this class overrides just the comparison.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

/**
 * Implementation of the <code>length</code> facet.
 *
 */
class LengthFacet2
    extends LengthFacet {

    /**
     * Construct a <code>LengthFacet2</code>.
     */
    public LengthFacet2(ExpandedName name,
                        XsNonNegativeInteger X,
                        boolean fixed,
                        SmType type,
                        SmSchema schema) {
        super(name, X, fixed, type, schema);
    }

    @Override
    protected boolean checkLength(int valLen, int faLen) {
        // Exact match only: with a facet length of 4, a value of length 4 passes, while 3 or 5
        // fail.
        if (valLen == faLen) {
            return true;
        }
        return false;
    }

    public boolean isValidRestriction(SmTypeFacet facet) {
        // Throws ClassCastException if the facet is not an SmTypeFacetLength.
        SmTypeFacetLength rval = (SmTypeFacetLength) facet;
        // Lengths 4 and 4 give true; 4 against 5 gives false.
        if (this.getLength() == rval.getLength()) {
            return true;
        }
        return false;
    }

    public String getIdentifier() {
        return "length facet";
    }

}
