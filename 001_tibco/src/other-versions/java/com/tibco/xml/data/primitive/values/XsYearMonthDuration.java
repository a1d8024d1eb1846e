/*
 * Models the XPath yearMonthDuration type as one signed count of months, kept in the inherited
 * m_months field. parseYearMonthDuration checks the lexical form and passes the sign, years and
 * months to XsDuration.months. compileYearMonthDuration wraps that count in a new instance.
 * Arithmetic methods build new instances from m_months, or return this, and leave the receiver
 * unchanged. Type queries report the value as derived from xs:duration, and the
 * hasYearMonth/hasTime overrides tell the base class that only the month part is used.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

public class XsYearMonthDuration extends XsDuration implements XmlOperandSum, XmlOperandUnaryMinus {

	public static final ExpandedName NAME = ExpandedName.makeName
    		("http://www.w3.org/2003/11/xpath-datatypes", "yearMonthDuration"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Parses the lexical form of a yearMonthDuration.
     * @return the signed total number of months
     */
    public static int parseYearMonthDuration (final String srcval) throws XmlAtomicValueParseException {

        // Null is a caller error and gets an unchecked exception, while an empty string is
        // reported as a parse failure.
        if (srcval == null) {
            throw new IllegalArgumentException ("srcval cannot be null"); //$NON-NLS-1$
        }

        if (srcval.length() == 0) {
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, new IllegalArgumentException ());
        }

        boolean negative = false;
        int cti = 0;

        // Only a leading minus is accepted; a minus at any later position is rejected, so "P-1Y"
        // fails here rather than at Integer.parseInt.
        final int minusIndex = srcval.indexOf('-', cti);
        if (minusIndex == 0) {
            negative = true;
            cti = minusIndex + 1;
        }
        else if (minusIndex >= 0) {
            // invalid: minus found somewhere other than start
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, new IllegalArgumentException("optional minus sign must precede duration")); //$NON-NLS-1$
        }

        final int periodIndex = srcval.indexOf('P', cti);
        // The 'P' must sit exactly at cti (index 0, or 1 after a minus); indexOf returning -1 or a
        // later index both fail.
        if (periodIndex != cti) {
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, new IllegalArgumentException ("must start with 'P' (period)")); //$NON-NLS-1$
        }
        cti = periodIndex + 1;

        // The position of 'T' marks where the time area starts; -1 means there is no time area.
        final int ti = srcval.indexOf('T', cti);

        boolean isAllEmpty = true;
        final int durationYears;
        final int durationMonths;

        // Year area

        {
            int cindex = 0;
            int vindex = cti;

            cindex = srcval.indexOf('Y', cti);
            if (cindex < 0) {
                durationYears = 0;
            }
            else {
                // A 'Y' is only valid before any 'T'. The digits run from just after 'P' up to the
                // 'Y'; for "P2M1Y" the text is "2M", and the parse error is raised.
                if (ti < 0 || cindex < ti) {
                    try {
                        // An empty span such as "PY" gives "" and a NumberFormatException, which
                        // is rethrown as a parse error.
                        final int value = Integer.parseInt (srcval.substring(cti, cindex));
                        durationYears = value;
                        vindex = cindex + 1;
                        isAllEmpty = false;
                    }
                    catch (final NumberFormatException e) {
                        throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, e);
                    }
                } else {
                    throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, new IllegalArgumentException ("'Y' designator cannot be in the time area")); //$NON-NLS-1$
                }
            }

            // Month area

            cindex = srcval.indexOf('M', vindex);
            // The month search starts after the 'Y' when one was found, or just after 'P'
            // otherwise. For "P1Y2M" the text is "2" between index 3 and 4.
            if (cindex < 0) {
                durationMonths = 0;
            } else {

                if (ti < 0 || cindex < ti) {
                    try {
                        final int value = Integer.parseInt (srcval.substring(vindex, cindex));
                        durationMonths = value;
                        vindex = cindex + 1;
                        isAllEmpty = false;
                    }
                    catch (final NumberFormatException e) {
                        throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME, e);
                    }
                }
                else {
                    // An 'M' after 'T' is a minutes designator, so months stay zero; the time-area
                    // checks below then reject it.
                    durationMonths = 0;     // dismiss the m suffix as we've found a T leading time part
                }
            }

            // Day area

            cindex = srcval.indexOf('D', vindex);
            // Any 'D' after the year/month designators makes the value invalid, because days are
            // not part of this type.
            if (cindex >= 0) {
                throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME);
            }

            // Without a 'T', the H/M/S scans below begin after the last designator consumed, so a
            // trailing "3M" after the month would be rejected.
            cti = vindex;
        }

        // Time area

        if (ti >= 0) {
            cti = ti + 1;
        }

        // Each time designator ('H', 'M', 'S') found from cti onward rejects the value outright.
        int cindex = srcval.indexOf('H', cti);
        if (cindex >= 0) {
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME);
        }

        cindex = srcval.indexOf('M', cti);
        if (cindex >= 0) {
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME);
        }

        cindex = srcval.indexOf('S', cti);
        if (cindex >= 0) {
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME);
        }

        final boolean hasYearMonth = !isAllEmpty;
        final boolean hasOtherParts = (cindex >= 0);

        if (hasYearMonth) {
            if (hasOtherParts) {
                throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME);
            }
        }
        else {
            // A string with neither years nor months, such as "P" or "PT", fails here.
            throw new XmlAtomicValueParseException(srcval, XsYearMonthDuration.NAME);
        }

        // Return the resulting months

        return XsDuration.months (negative, durationYears, durationMonths);
    }

    /**
     * Compile a xdt:yearMonthDuration from a UTF16 String.
     * @param srcval the source to compile
     * @return XsYearMonthDuration
     * @throws XmlAtomicValueParseException
     */
    public static XsYearMonthDuration compileYearMonthDuration (final String srcval) throws XmlAtomicValueParseException {
        return new XsYearMonthDuration (parseYearMonthDuration(srcval));
    }

    //--------------------------------------------------------------------

	/*
	 * @see com.tibco.xml.data.primitive.values.XsDuration#getUberType()
	 */
	public XmlUberType getUberType() {
		return UT.YEAR_MONTH_DURATION;
	}

	/*
	 * @see com.tibco.xml.data.primitive.values.XsDuration#getTypeName()
	 */
	@Override
	public ExpandedName getTypeName() {
		return XsYearMonthDuration.NAME;
	}

	/*
	 * @see com.tibco.xml.data.primitive.values.XsDuration#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public boolean isEqualOrDerived(final ExpandedName typeName) {
		// Matching both names lets this value be used wherever xs:duration is expected.
		return typeName.equals(NAME) || typeName.equals(XsDuration.NAME);
	}

    @Override
    protected boolean hasYearMonth() {
        return true;
    }

    @Override
    protected boolean hasTime() {
        return false;
    }



    // Sum operations

    public XmlOperandSum sum (final XmlOperandSum rhs) throws XmlAtomicValueCastException {
        // rhs is converted through castAsYearMonthDuration, which may throw the cast exception;
        // the month totals are then added.
        final XsDuration duration = rhs.castAsYearMonthDuration ();

        return new XsYearMonthDuration (m_months + duration.m_months);
    }

    public XmlOperandSum divide(final int scalar) {
        // Dividing by 1 returns this unchanged. Other scalars use int division, which truncates
        // toward zero (7 / 2 gives 3 months), and a scalar of 0 throws ArithmeticException.
        if (1 == scalar) {
            return this;
        }
        return new XsYearMonthDuration (m_months / scalar);
    }



	//--------------------------------------------------------------------
	// XmlOperandUnaryMinus

	public XmlOperandUnaryMinus negative() {
		// Flips the sign of the total: 14 months becomes -14.
		return new XsYearMonthDuration (m_months * -1);
	}

	//--------------------------------------------------------------------
	// xs:YearMonthDuration MultipicativeOperand

    public XsYearMonthDuration add(final XsYearMonthDuration rhs) {
    	return new XsYearMonthDuration (m_months + rhs.m_months);
    }

    public XsYearMonthDuration subtract(final XsYearMonthDuration rhs) {
        return new XsYearMonthDuration (m_months - rhs.m_months);
    }

    //--------------------------------------------------------------------
    // xdt:yearMonthDuration MultiplicativeNumericOperand

    public XsYearMonthDuration multiply(final XsNumber rhs) {
        return scale (rhs.castAsDouble ());
    }

    private XsYearMonthDuration scale(final double rhs) {
        // A NaN factor is rejected before multiplying. NaN or an infinite product, for example
        // from an infinite factor, is also rejected below.
        if (Double.isNaN (rhs )) {
            throw new IllegalArgumentException("srcval :" + double.class.getName() + " is NaN."); //$NON-NLS-1$//$NON-NLS-2$
        }

        final double rhsvalue = rhs * m_months;

        if (Double.isNaN (rhsvalue))                                    { throw new RuntimeException(); }
        if (Double.POSITIVE_INFINITY == rhsvalue)                       { throw new RuntimeException(); }
        if (Double.NEGATIVE_INFINITY == rhsvalue)                       { throw new RuntimeException(); }

        // Math.round rounds halves upward, so 5 months times 1.5 = 7.5 becomes 8 months.
        return new XsYearMonthDuration ((int)Math.round (rhsvalue));
    }

    /**
     * Passes scale 0 with BigDecimal.ROUND_UNNECESSARY, the BigDecimal mode that refuses any
     * rounding.
     */
    public XsYearMonthDuration divide(final XsNumber rhs) {
        // The interim quotient is expected to be an integer, so no rounding is allowed.

        final XsInt pthis = new XsInt (m_months);

        //                          Scale, RoundingMode
        final XsNumber quotient = pthis.divide (rhs, 0, BigDecimal.ROUND_UNNECESSARY);

        try {
            return new XsYearMonthDuration (quotient.castAsInt());
        }
        catch (final XmlAtomicValueCastException e) {
            // The checked cast exception from castAsInt is wrapped so that divide keeps a
            // signature without checked exceptions.
            throw new RuntimeWrapException (e);
        }
    }


    @Override
    public XsYearMonthDuration castAsYearMonthDuration() {
        return this;
    }





    /**
     * Constructor
     * @param months total months of this object
     */
    public XsYearMonthDuration (final int months) {
        super (months, 0);
    }

    /**
     * @param years years of this object
     * @param months months of this object
     */
    public XsYearMonthDuration (final int years, final int months) {
        // Stores the combined total, for example 1 year and 2 months as 14. The super call must
        // come first, so the sign check runs after it.
        super (years * 12 + months, 0);

        // A negative product means opposite signs, as with (1, -2). A zero in either part, as with
        // (0, -5), passes.
        if (years * months < 0) {
            throw new IllegalArgumentException ("Years (" + years + ") and months (" + months + ") must have same sign if non-zero"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }


}
