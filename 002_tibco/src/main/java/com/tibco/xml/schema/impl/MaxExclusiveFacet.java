/*
 * Implements an exclusive upper bound for a simple type on top of AbstractMinMaxFacet. The base
 * class holds the bound and the shared facet data, while this class supplies the strict less-than
 * test used when validating values. It also checks this bound against another range facet of a
 * derived type. Every comparison goes through compareTo on atomic values and reads only atom 0 of
 * each typed value.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * This represents the "maxExclusive" facet of a type.
 */
class MaxExclusiveFacet extends AbstractMinMaxFacet {

        /**
         * The argument named max is the bound itself and goes unchanged to the base constructor,
         * together with the facet name, the fixed flag and the owning schema.
         */
        public MaxExclusiveFacet(
        final  ExpandedName name,
        final XmlAtomicValue max,
        final boolean fixed,
        final SmSchema schema) {

        super(name, max, fixed, schema);
    }

    /**
     * A value matches if it is less than the maximum.
     */
    @Override
    protected boolean matchesMinMax(final XmlAtomicValue value, final XmlAtomicValue maxOrMin) {
        // The comparison is strict: with a bound of 10, a value of 9 matches and 10 does not.
        return value.compareTo(maxOrMin) < 0;
    }

    /**
     * Chooses the comparison by the other facet's name, and accepts a facet with any other name
     * without comparing. The first two branches both pass when this facet's value is at most the
     * other's, so 5 against maxExclusive 5 or maxInclusive 5 passes.
     */
    public boolean isValidRestriction( final SmTypeFacet mine) {
            if ( mine.getName().equals(SmTypeFacet.FACET_MAXEX_NAME) ) {
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(
                                    t2.getAtom(0)) <= 0;
                    return valid;
            }
            if ( mine.getName().equals(SmTypeFacet.FACET_MAXIN_NAME) ) {
                final XmlTypedValue t1 = getTypedValue();
                final XmlTypedValue t2 = mine.getTypedValue();
                final boolean valid = t1.getAtom(0).compareTo(
                                t2.getAtom(0)) <= 0;
                return valid;
            }
            else if ( mine.getName().equals(SmTypeFacet.FACET_MININ_NAME) ) {
                    // Against minInclusive the test is strict: this value must be greater, so 6
                    // against 5 passes and 5 against 5 fails.
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(
                                    t2.getAtom(0)) > 0;
                    return valid;
            }
            else if ( mine.getName().equals(SmTypeFacet.FACET_MINEX_NAME) ) {
                    // minExclusive uses the same strict rule: 6 against 5 passes, and 5 against 5
                    // fails.
                    final XmlTypedValue t1 = getTypedValue();
                    final XmlTypedValue t2 = mine.getTypedValue();
                    final boolean valid = t1.getAtom(0).compareTo(
                                    t2.getAtom(0)) > 0;
                    return valid;
            }
            else return true;
    }

	/**
	 * Get an identifier for error messages in cases a component is required.
	 */
	@Override
	public String getIdentifier() {
		return "maxExclusive facet";
	}

}
