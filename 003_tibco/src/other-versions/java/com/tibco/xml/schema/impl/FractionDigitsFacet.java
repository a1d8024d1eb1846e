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

import java.math.BigDecimal;

/**
 * Implementation of the <code>fractionDigits</code> facet.
 *
 */
class FractionDigitsFacet
    extends ValueFacet {

    private final int fractionDigits;

    /**
     * Construct a <code>FractionDigitsFacet</code>.
     */
    public FractionDigitsFacet(ExpandedName name,
                               XsNonNegativeInteger fractionDigits,
                               boolean fixed,
                               SmSchema schema) {
        super(name, fixed, schema);
        // Stored as an int, so comparisons below use plain integer arithmetic.
        this.fractionDigits = XsInt.truncate(fractionDigits);
    }

    public XmlTypedValue getTypedValue() {
        return new XsInt(fractionDigits);
    }

    public boolean isFacetValid(XmlTypedValue X) {
        XmlAtomicValue a = X.getAtom(0);
        try {
            if (a.isA(UT.INTEGER)) {
                // no fractional part
                return true;
            }
            // Only decimal, float and double values are checked by scale; an integer already
            // passed above.
            if (a.isA(UT.DECIMAL) || a.isA(UT.FLOAT) || a.isA(UT.DOUBLE)) {
                // A float or double is read from its lexical form, not its exact binary value.
                BigDecimal n = a.isA(UT.DECIMAL) ? a.castAsDecimal() : new BigDecimal(a.castAsString());
                // Trailing zeros are stripped first, so only significant fraction digits
                // count against fractionDigits.
                int d = n.stripTrailingZeros().scale(); // number of places after the decimal point
                return (d <= fractionDigits);
            }
        }
        catch (XmlAtomicValueCastException ex) {
            throw new RuntimeException();
        }
        // nothing else defines fraction digits giving always ok answer
        return true;
    }

    /**
     * A restriction may only keep or lower fractionDigits: 2 restricting 3 passes, 4 restricting 3
     * fails.
     */
    public boolean isValidRestriction(SmTypeFacet facet) {
        // The other facet must be a FractionDigitsFacet, otherwise the cast throws
        // ClassCastException.
        FractionDigitsFacet rval = (FractionDigitsFacet) facet;
        if (fractionDigits > rval.fractionDigits) {
                return false;
        }
        return true;
    }

    public String getStringValue() {
        return Integer.toString(fractionDigits);
    }

    public String getIdentifier() {
        return "fractionDigits facet";
    }

}
