/*
 * Implements a totalDigits facet by bounding the absolute value of a number against the stored
 * digit count. isFacetValid picks a path by the type of the first atom. Int-sized and long-sized
 * values are checked against the power tables in BigDecimalUtilities, arbitrary integers and
 * decimals go through isValid as BigInteger, and every other type passes. isValidRestriction
 * accepts a facet whose count is not larger than the other's.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.BigDecimalUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

import java.math.BigInteger;

/**
 * Implementation of the <code>totalDigits</code> facet.
 *
 */
class TotalDigitsFacet
    extends ValueFacet {

    /**
     * Protected so that subclasses can read the count; it is set from the constructor's positive
     * integer and never changes.
     */
    protected final int m_digits;

    /**
     * Construct a <code>TotalDigitsFacet</code>.
     */
    public TotalDigitsFacet(ExpandedName name,
                            XsPositiveInteger digits,
                            boolean fixed,
                            SmSchema schema) {
        super(name, fixed, schema);
        m_digits = XsInt.truncate(digits);
    }

    public XmlTypedValue getTypedValue() {
        return new XsInt(m_digits);
    }

    public boolean isFacetValid(XmlTypedValue X) {
        XmlAtomicValue a = X.getAtom(0);
        try {
            int d = m_digits;
            // The fixed-width types are tested before the general integer branch. In XML Schema,
            // int and unsignedShort derive from integer, so they would otherwise take the
            // BigInteger path.
            if (a.isA(UT.INT) || a.isA(UT.UNSIGNED_SHORT)) {
                int v = a.castAsInt();
                // The sign is ignored, so -42 is measured as 42.
                if (v < 0) {
                    v = -v;
                }
                // Inside the table, the value must be below POW_10[d]; when d is past the table's
                // end, the check passes without comparing.
                if (d < BigDecimalUtilities.POW_10.length) {
                    return (v < BigDecimalUtilities.POW_10[d]);
                }
                return true;
            }
            else if (a.isA(UT.LONG) || a.isA(UT.UNSIGNED_INT)) {
                // Applies the same bound to long and unsignedInt values, using the long table.
                long v = a.castAsLong();
                if (v < 0) {
                    v = -v;
                }
                if (d < BigDecimalUtilities.POW_10L.length) {
                    return (v < BigDecimalUtilities.POW_10L[d]);
                }
                return true;
            }
            else if (a.isA(UT.INTEGER)) {
                return isValid(a.castAsInteger());
            }
            else if (a.isA(UT.DECIMAL)) {
                // The unscaled value holds every digit, fraction included. 123.45 becomes 12345
                // and is bounded as that whole number.
                BigInteger n = a.castAsDecimal().unscaledValue();
                return isValid(n);
            }
            return true;
        }
        catch (XmlAtomicValueCastException ex) {
            // A failed cast surfaces as an unchecked exception that does not carry the original
            // cause.
            throw new RuntimeException();
        }
    }

    protected boolean isValid(BigInteger n) {
        // Drops the sign before the bound check, as the primitive branches do.
        n = n.abs();
        return (n.compareTo(BigDecimalUtilities.pow10(m_digits)) < 0);
    }

    public boolean isValidRestriction(SmTypeFacet facet) {
        // Any facet that is not a TotalDigitsFacet throws ClassCastException here.
        TotalDigitsFacet rval = (TotalDigitsFacet) facet;
        // A count of 5 restricting one of 8 passes; 8 restricting 5 fails.
        if (this.m_digits <= rval.m_digits) {
            return true;
        }
        return false;
    }

    public String getStringValue() {
        return Integer.toString(m_digits);
    }

}
