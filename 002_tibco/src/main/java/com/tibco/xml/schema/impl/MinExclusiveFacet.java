/*
 * Implements an exclusive lower bound for a simple type on top of AbstractMinMaxFacet. The base
 * class stores the bound, while this class supplies the strict greater-than test for values. It
 * also compares the bound against another range facet of a derived type. The operator depends on
 * the other facet's name, and only atom 0 of each typed value is compared.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * This represents the "minExclusive" facet of a type.
 */
class MinExclusiveFacet extends AbstractMinMaxFacet {
        /**
         * Here the parameter named max holds the lower bound. It is passed to the base class in
         * the same way as in the other range facets.
         */
        public MinExclusiveFacet(
        final ExpandedName name,
        final XmlAtomicValue max,
        final boolean fixed,
        final SmSchema schema) {

        super(name, max, fixed, schema);
    }

    /**
     * A value matches if it is greater than the minimum.
     */
    @Override
    protected boolean matchesMinMax(final XmlAtomicValue value, final XmlAtomicValue maxOrMin) {
        // The comparison is strict: with a bound of 10, a value of 11 matches and 10 does not.
        return value.compareTo(maxOrMin) > 0;
    }

    /**
     * Check that a derived type has a facet that correctly
     * restricts this type, given my value.
	 */
    public boolean isValidRestriction( final SmTypeFacet mine) {
            // Against another minExclusive, this value may equal or exceed it: 5 against 5 passes,
            // and 4 against 5 fails.
            if ( mine.getName().equals(SmTypeFacet.FACET_MINEX_NAME) ) {
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(
                                    t2.getAtom(0)) >= 0;
                    return valid;
            }
            else if ( mine.getName().equals(SmTypeFacet.FACET_MAXIN_NAME) ) {
                    // Against maxInclusive this value must be at most the other's: 5 against 5
                    // passes, and 6 against 5 fails.
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(t2
                                    .getAtom(0)) <= 0;
                    return valid;
            }
            else if ( mine.getName().equals(SmTypeFacet.FACET_MININ_NAME) ) {
                    // Against minInclusive the test is also greater-or-equal, so 5 against 5
                    // passes.
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(t2
                                    .getAtom(0)) >= 0;
                    return valid;
            }
            else if ( mine.getName().equals(SmTypeFacet.FACET_MAXEX_NAME) ) {
                    // Against maxExclusive this value must be strictly smaller: 4 against 5
                    // passes, and 5 against 5 fails. Facets with other names fall through to the
                    // final branch and are accepted.
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(t2
                                    .getAtom(0)) < 0;
                    return valid;
            }
            else return true;
    }

	/**
	 * Get an identifier for error messages in cases a component is required.
	 */
	@Override
	public String getIdentifier() {
		return "minExclusive facet";
	}

}
