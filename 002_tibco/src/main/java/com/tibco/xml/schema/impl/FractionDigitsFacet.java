package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * This represents the "fractionDigits" facet of a type.
 */
class FractionDigitsFacet extends AbstractValueFacet {
    /**
     * Maximum number of fraction digits.
     */
    private final int fractionDigits;

    /**
     * Stores the facet value truncated to an int.
     */
    public FractionDigitsFacet(
        final ExpandedName name,
        final XsNonNegativeInteger facetValue,
        final boolean fixed,
        final SmSchema schema) {

        super(name, fixed, schema);
        // The value is stored as an int, so only the int range of the facet value is kept.
        fractionDigits = XsInt.truncate(facetValue);
    }

    /**
     * Returns the facet value as an xs:int.
     */
    public XmlTypedValue getTypedValue() {
        return new XsInt(fractionDigits);
    }

    /**
     * Integers are always valid; decimals, floats and doubles are valid
     * if their scale does not exceed the facet value.
     */
    public boolean isFacetValid(final XmlTypedValue value) {
        boolean valid = true;
        // Only the first atom is checked, so the value must hold at least one.
        final XmlAtomicValue atomicValue = value.getAtom(0);
        try {
            // Integers are tested before the decimal branch, so they never reach the scale check.
            if (atomicValue.isA(UT.INTEGER)) {
                valid = true;
            } else if (atomicValue.isA(UT.DECIMAL) || atomicValue.isA(UT.FLOAT) || atomicValue.isA(UT.DOUBLE)) {
                // Scale is the count of digits after the point. For example, 3.14 has scale 2: it
                // passes when fractionDigits is 2 and fails when it is 1.
                if (atomicValue.castAsDecimal().scale() <= fractionDigits) {
                    valid = true;
                } else {
                    valid = false;
                }
            } else {
                // Any other type is not constrained by this facet.
                valid = true;
            }
        } catch (final XmlAtomicValueCastException e) {
            // A failed cast is not reported as invalid; it propagates as an unchecked exception.
            throw new RuntimeException();
        }

        return valid;
    }

    public boolean isValidRestriction( final SmTypeFacet value) {
        boolean valid = true;

        // The argument must be a FractionDigitsFacet, or the cast throws. A value of 2 against 3
        // is valid; 3 against 2 is not.
        final FractionDigitsFacet family = (FractionDigitsFacet) value;
        if (fractionDigits <= family.fractionDigits) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    public String getStringValue() {
        return Integer.toString(fractionDigits);
    }

    /**
     * Get an identifier for error messages in cases a component is required.
     */
    @Override
    public String getIdentifier() {
        return "fractionDigits facet";
    }
}
