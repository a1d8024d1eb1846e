/*
 * Implements an upper bound on value length by overriding LengthFacet's comparison with
 * less-or-equal. The restriction check compares this facet's length with another length facet's
 * length and accepts when this one is not larger.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

/**
 * Implementation of the <code>maxLength</code> facet.
 *
 */
class MaxLengthFacet
    extends LengthFacet {

    /**
     * Construct a <code>MaxLengthFacet</code>.
     */
    public MaxLengthFacet(ExpandedName name,
                          XsNonNegativeInteger X,
                          boolean fixed,
                          SmType type,
                          SmSchema schema) {
        super(name, X, fixed, type, schema);
    }

    @Override
    protected boolean checkLength(int valLen, int faLen) {
        // Equal lengths pass. With a maximum of 5, length 5 passes and 6 fails, and length 0
        // passes for any non-negative maximum.
        if (valLen <= faLen) {
            return true;
        }
        return false;
    }

    public boolean isValidRestriction(SmTypeFacet facet) {
        // A facet of any other kind throws ClassCastException here.
        SmTypeFacetLength rval = (SmTypeFacetLength) facet;
        // A maximum of 10 against one of 20 is true; 20 against 10 is false.
        if (this.getLength() <= rval.getLength()) {
            return true;
        }
        return false;
    }

    public String getIdentifier() {
        return "maxLength facet";
    }

}
