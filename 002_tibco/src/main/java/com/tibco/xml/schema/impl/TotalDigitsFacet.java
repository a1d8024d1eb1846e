/*
 * Enforces a total-digits limit on numeric values. The limit is stored as an int, and each value
 * is checked by its type. Int and long values use precomputed power tables, while big integers and
 * decimals go through isValid. Restriction checks compare the limits of two total-digits facets.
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

import java.math.BigDecimal;
import java.math.BigInteger;

class TotalDigitsFacet extends AbstractValueFacet {
    /**
     * The digit limit, truncated from the xs:positiveInteger at construction. It is protected, so
     * subclasses can read it.
     */
    protected final int m_digits;
    
    public TotalDigitsFacet(final ExpandedName name, final XsPositiveInteger totalDigits, final boolean fixed, final SmSchema schema) {
        super(name, fixed, schema);
        m_digits =XsInt.truncate(totalDigits);
    }

    public XmlTypedValue getTypedValue() {
        return new XsInt(m_digits);
    }
    
    public boolean isFacetValid(final XmlTypedValue value) {
        boolean valid = true;
        final XmlAtomicValue atom = value.getAtom(0);
        try {
            int bits = m_digits;
            // int and unsignedShort values fit in an int and are checked against the int table. A
            // negative value is negated first, so its sign is not counted.
            if (atom.isA(UT.INT) || atom.isA(UT.UNSIGNED_SHORT)) {
                int x = atom.castAsInt();
                if (x < 0)
                    x = -x;
                // If the limit is at or beyond the table length, no entry is read and valid stays
                // true.
                if (bits < BigDecimalUtilities.POW_10.length)
                    valid = x < BigDecimalUtilities.POW_10[bits];
            }
            else if (atom.isA(UT.LONG) || atom.isA(UT.UNSIGNED_INT)) {
                // long and unsignedInt values use a long and the long table, with the same
                // negation and the same length guard.
                long x = atom.castAsLong();
                if (x < 0)
                    x = -x;
                if (bits < BigDecimalUtilities.POW_10L.length)
                    valid = x < BigDecimalUtilities.POW_10L[bits];
            }
            else if (atom.isA(UT.INTEGER)) {
                // Integers of any size go to isValid. Atoms of any type not listed here skip every
                // branch and stay valid.
                final BigInteger i = atom.castAsInteger();
                valid = isValid(i);
            }
            else if (atom.isA(UT.DECIMAL)) {
                final BigDecimal m = atom.castAsDecimal();
                // For decimals only the unscaled digits count: 12.345 has the unscaled value
                // 12345, so that number is what gets checked, wherever the point falls.
                valid = isValid(m.unscaledValue());
            }
        } catch (final XmlAtomicValueCastException e) {
            // A failed cast surfaces as an unchecked RuntimeException.
            throw new RuntimeException();
        }
        return valid;
    }

    /**
     * Returns whether the absolute value has fewer digits than allowed.
     */
    protected boolean isValid(final BigInteger i) {
        return i.abs().compareTo(BigDecimalUtilities.pow10(m_digits))<0;
    }

    public boolean isValidRestriction( final SmTypeFacet value) {
        // The argument must be a TotalDigitsFacet, or the cast throws ClassCastException. A limit
        // of 5 here against 8 there passes, and 9 against 8 fails.
        final TotalDigitsFacet family = (TotalDigitsFacet) value;
        return m_digits <= family.m_digits;
    }
    
    /**
     * Get a string value of the facet.
     */
    public String getStringValue() {
        return Integer.toString(m_digits);
    }

}
