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
 * The totalDigits facet limits the number of digits used in an xml value.
 * The value of `totalDigits` <i>must</i> be a <i>positiveInteger</i>.
 * 
 	<ul>
 	<li>If <i>{variety}</i> is <i>decimal</i>, the value is a <i>totalDigits</i> decimal,
 	i.e. the total number of digits of the xml value <i>must</i> not exceed <i>{value}</i>.</li>
 	<li>Otherwise, if <i>{intrinsic_datatype}</i> is based on integer or one of its subtypes,
 	 the value is the maximum number of digits that can be used as an input for this datatype.</li>
 	</ul>
 */
class DefaultTypeFacetTotalDigits extends AbstractTypeFacetValueSpace{

    public XmlTypedValue getTypedValue() {
        return new XsInt(m_digits);
    }

    /**
     * Only the first atom is checked. The limit is 10^m_digits, taken from the power tables. For
     * example, totalDigits 3 gives a limit of 1000, so 999 and -999 pass while 1000 and -1000
     * fail.
     */
    public boolean isFacetValid(XmlTypedValue typedValue) {
        XmlAtomicValue value = typedValue.getAtom(0);
        try {
            int d = m_digits;
            // Values that fit an int are compared against the int power table, which avoids
            // creating a BigInteger.
            if (value.isA(UT.INT) || value.isA(UT.UNSIGNED_SHORT)) {
                int i = value.castAsInt();
                // The sign does not count as a digit, so only the magnitude is compared.
                if (i < 0) {
                    i = -i;
                }
                // When m_digits is past the end of the table, no comparison is made here and the
                // method falls through to accept the value.
                if (d < BigDecimalUtilities.POW_10.length) {
                    return i < BigDecimalUtilities.POW_10[d];
                }
            } else if (value.isA(UT.LONG) || value.isA(UT.UNSIGNED_INT)) {
                long l = value.castAsLong();
                if (l < 0) {
                    l = -l;
                }
                // This is the same fast path as the int branch, using the long power table.
                if (d < BigDecimalUtilities.POW_10L.length) {
                    return l < BigDecimalUtilities.POW_10L[d];
                }
            } else if (value.isA(UT.INTEGER)) {
                return isValid(value.castAsInteger());
            } else if (value.isA(UT.DECIMAL)) {
                // A decimal is judged by its unscaled digits. For example, 12.345 has unscaled
                // value 12345, so it needs totalDigits of at least 5.
                return isValid(value.castAsDecimal().unscaledValue());
            }
        } catch (XmlAtomicValueCastException e) {
            // "cannot happen"
            throw new RuntimeException();
        }
        // Values of any other atomic type are not limited by this facet.
        return true;
    }
    
    /**
     * The check is strict: the magnitude must be below 10^m_digits, which means it can have at
     * most m_digits digits.
     */
    protected boolean isValid(BigInteger bi) {
        bi = bi.abs();
        return bi.compareTo(BigDecimalUtilities.pow10(m_digits)) < 0;
    }

    /**
     * A restriction may keep or lower the digit count but never raise it. Passing a facet of
     * another class fails the cast with ClassCastException.
     */
    public boolean isValidRestriction(SmTypeFacet overriddenFacet) {
    	DefaultTypeFacetTotalDigits other = (DefaultTypeFacetTotalDigits) overriddenFacet;
    	return m_digits <= other.m_digits;
    }

	public String getStringValue() {
		return Integer.toString(m_digits);
	}

    /**
     * The totalDigits facet limits the number of digits used in an xml value.
     * @param name The name.
     * @param value The value of totalDigits, which <i>must</i> be a positiveInteger.
     */
    public DefaultTypeFacetTotalDigits(ExpandedName name, XsPositiveInteger value, boolean isFixed, SmSchema schema) {
        super(name, isFixed, schema);
        m_digits = XsInt.truncate(value);
    }
    
    protected final int m_digits;
}
