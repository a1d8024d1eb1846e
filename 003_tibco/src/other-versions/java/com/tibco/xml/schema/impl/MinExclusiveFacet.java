/*
 * Implements an exclusive lower bound: compare succeeds only when its first argument is strictly
 * greater than its second. isValidRestriction compares this facet's first atom with the other
 * facet's first atom, choosing the operator by the other facet's name. Any name outside the four
 * range facets passes.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Implementation of the <code>minExclusive</code> facet.
 *
 */
class MinExclusiveFacet
    extends MinMaxFacet {

    /**
     * Construct a <code>MinExclusiveFacet</code>.
     */
    public MinExclusiveFacet(ExpandedName name,
                             XmlAtomicValue value,
                             boolean fixed,
                             SmSchema schema) {
        super(name, value, fixed, schema);
    }

    /**
     * Indicates X > Y.
     */
    @Override
    protected boolean compare(XmlAtomicValue X, XmlAtomicValue Y) {
        // 6 against 5 is true; 5 against 5 is false.
        if (X.compareTo(Y) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Indicates a restriction is valid.
     */
    public boolean isValidRestriction(SmTypeFacet rval) {
        if (rval.getName().equals(SmTypeFacet.FACET_MINEX_NAME)) {
            // Against minExclusive, and likewise minInclusive further down, this value may equal
            // or exceed the other. 10 against 10 passes, and 9 against 10 fails.
            if (getTypedValue().getAtom(0).compareTo(
                    rval.getTypedValue().getAtom(0)) >= 0) {
                return true;
            }
            return false;
        }
        else if (rval.getName().equals(SmTypeFacet.FACET_MAXIN_NAME)) {
            // Against maxInclusive this value may equal or fall below the bound, so 10 against 10
            // passes.
            if (getTypedValue().getAtom(0).compareTo(
                    rval.getTypedValue().getAtom(0)) <= 0) {
                return true;
            }
            return false;
        }
        else if (rval.getName().equals(SmTypeFacet.FACET_MININ_NAME)) {
            if (getTypedValue().getAtom(0).compareTo(
                    rval.getTypedValue().getAtom(0)) >= 0) {
                return true;
            }
            return false;
        }
        else if (rval.getName().equals(SmTypeFacet.FACET_MAXEX_NAME)) {
            // Against maxExclusive this value must be strictly below the bound: 10 against 10
            // fails, and 9 passes.
            if (getTypedValue().getAtom(0).compareTo(
                    rval.getTypedValue().getAtom(0)) < 0) {
                return true;
            }
            return false;
        }
        return true; // assume ok for others
    }

    public String getIdentifier() {
        return "minExclusive facet";
    }
}
