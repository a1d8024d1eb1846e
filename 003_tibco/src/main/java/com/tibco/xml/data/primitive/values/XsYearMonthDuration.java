package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Represents the xsd:yearMonthDuration simple type.
 */
public class XsYearMonthDuration extends XsDuration implements XmlOperandSum, XmlOperandUnaryMinus {

    /**
     * This name is in the XPath datatypes namespace, not the XML Schema one used by the Gregorian
     * types.
     */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2003/11/xpath-datatypes",
            "yearMonthDuration");

    /**
     * Create a new instance of <code>XsYearMonthDuration</code> with the specified number of months. The
     * sign of <code>months</code> determines the sign of the new <code>XsYearMonthDuration</code>
     * created parameters.
     * @param months the parameter used to create the new <code>xs.yearMonthDuration</code>.
     */
    public XsYearMonthDuration(int months) {
        // The whole length is held as a month count, e.g. 14 means one year two months.
        super(months, 0);
    }

    /**
     * Create a new instance of <code>XsYearMonthDuration</code> with the specified number of years and
     * months. The sign determined by <code>years</code> and <code>months</code> if their values are not
     * zero.
     * @param years the year component used to create the new <code>xs.yearMonthDuration</code>.
     * @param months the month component used to create the new <code>xs.yearMonthDuration</code>.
     * @throws IllegalArgumentException if <code>years</code> and <code>months</code> have different signs
     *         and their values are not zero.
     */
    public XsYearMonthDuration(int years, int months) {
        // Years are folded into months before the sign test, e.g. (1, 2) gives 14 and (-1, -2)
        // gives -14.
        super((years * 12) + months, 0);
        // Only mixed nonzero signs give a negative product, so (1, -2) throws while (0, -2) is
        // accepted.
        if (0 > (years * months)) {
            throw new IllegalArgumentException("Years (" + years + ") and months (" + months
                    + ") must have same sign if non-zero");
        }
    }

    /**
     * Parse the source ValueSpecification.
     * @param srcval the ValueSpecification to parse.
     * @return the equivalent number of months represented by the ValueSpecification.
     * @throws IllegalArgumentException if srcval is null.
     * @throws XmlAtomicValueParseException if srcval cannot be parsed successfully as a
     *         xs.yearMonthDuration.
     */
    public static int parseYearMonthDuration(final String srcval) throws XmlAtomicValueParseException {
        if (srcval == null) {
            throw new IllegalArgumentException("srcval cannot be null");
        }

        if (0 == srcval.length()) {
            throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException());
        }

        int cur = 0;
        boolean negative = false;
        // A minus is accepted only at index 0; one anywhere else, e.g. "P-1Y", is rejected here.
        int index = srcval.indexOf('-', cur);
        if (0 == index) {
            negative = true;
            cur = index + 1;
        } else if (0 <= index) {
            throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException(
                    "optional minus sign must precede duration"));
        }

        // 'P' must come directly after the optional sign.
        index = srcval.indexOf('P', cur);
        if (cur == index) {
            cur = index + 1;
        } else {
            throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException(
                    "must start with 'P' (period)"));
        }

        // The 'T' position separates date designators from time designators; later searches are
        // compared against it.
        int timepresent = srcval.indexOf('T', cur);

        int o_years = 0;
        int i_years = srcval.indexOf('Y', cur);
        if (0 <= i_years) {
            if ((0 <= timepresent) && (i_years >= timepresent)) {
                throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException(
                        "'Y' designator cannot be in the time area"));
            }
            try {
                // Integer.parseInt rejects an empty field such as "PY" and values beyond int
                // range.
                o_years = Integer.parseInt(srcval.substring(cur, i_years));
            } catch (NumberFormatException nfx) {
                throw new XmlAtomicValueParseException(srcval, NAME, nfx);
            }
            cur = i_years + 1;
        }

        int o_months = 0;
        int i_months = srcval.indexOf('M', cur);
        if (0 <= i_months) {
            // An 'M' after 'T' is minutes, not months, so it is left for the time checks below.
            if ((0 <= timepresent) && (i_months > timepresent)) {
                i_months = -1;
            } else {
                try {
                    o_months = Integer.parseInt(srcval.substring(cur, i_months));
                } catch (NumberFormatException nfx) {
                    throw new XmlAtomicValueParseException(srcval, NAME, nfx);
                }
                cur = i_months + 1;
            }
        }

        /* reject day and time designators */
        final int i_days = srcval.indexOf('D', cur);

        // Any day field makes the value invalid, e.g. "P1Y2D".
        if (0 <= i_days) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }

        // With a 'T', the time searches start just after it; without one they start after the last
        // date field read.
        if (0 <= timepresent) {
            /* skip to the time component */
            cur = timepresent + 1;
        }

        final int i_hours = srcval.indexOf('H', cur);
        if (0 <= i_hours) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }

        // Because cur is past the month field or past 'T', an 'M' found here can only be minutes.
        final int i_minutes = srcval.indexOf('M', cur);
        if (0 <= i_minutes) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }

        final int i_seconds = srcval.indexOf('S', cur);
        if (0 <= i_seconds) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }

        /*
         * if yearMonth not present or dayTime present, then invalid for yearMonth.
         */
        final boolean yearMonthpresent = (0 <= i_years) || (0 <= i_months);
        final boolean dayTimepresent = (0 <= i_days) || (0 <= i_hours) || (0 <= i_minutes) || (0 <= i_seconds);
        // Rejects forms with no year or month field, such as "P".
        if (!yearMonthpresent) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }

        if (dayTimepresent) {
            throw new XmlAtomicValueParseException(srcval, NAME);
        }

        return months(negative, o_years, o_months);
    }

    /**
     * @param srcval
     * @return an XsYearMonthDuration based on the given string
     * @throws XmlAtomicValueParseException
     */
    public static XsYearMonthDuration compileYearMonthDuration(final String srcval) throws XmlAtomicValueParseException {
        return new XsYearMonthDuration(parseYearMonthDuration(srcval));
    }

    /* ********************************** ATOMIC ********************************************** */
    public XmlUberType getUberType() {
        return UT.YEAR_MONTH_DURATION;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName en) {
        if (!(en.equals(NAME) || en.equals(XsDuration.NAME))) {
            return false;
        }
        return true;
    }

    /* ******************************* DURATION - PROTECTED ********************************** */
    protected boolean hasYearMonth() {
        return true;
    }

    protected boolean hasTime() {
        return false;
    }

    /* ****************************************** SUM ************************************************** */
    public XmlOperandSum sum(final XmlOperandSum other) throws XmlAtomicValueCastException {
        // other must be castable to yearMonthDuration; the cast exception passes through.
        final XsYearMonthDuration cast = other.castAsYearMonthDuration();
        return new XsYearMonthDuration(m_months + cast.m_months);
    }

    /* ************************************* DIVIDE ************************************************ */
    public XmlOperandSum divide(final int denominator) {
        // Dividing by one returns this instance rather than a copy.
        if (1 == denominator) {
            return this;
        }
        // Integer division truncates toward zero, e.g. 7 / 2 gives 3 and -7 / 2 gives -3. A zero
        // denominator throws ArithmeticException.
        return new XsYearMonthDuration(m_months / denominator);
    }

    /* **************************************** UNARY-MINUS ************************************************** */
    public XmlOperandUnaryMinus negative() {
        return new XsYearMonthDuration(m_months * -1);
    }

    /**
     * Add the <code>rhs</code> to this <code>XsYearMonthDuration</code> and return the result.
     * @param rhs the other <code>XsYearMonthDuration</code> to add to this.
     * @return the result of adding the <code>rhs</code> to this <code>XsYearMonthDuration</code>.
     * @throws NullPointerException if <code>rhs</code> is <code>null</code>.
     */
    public XsYearMonthDuration add(XsYearMonthDuration rhs) {
        return new XsYearMonthDuration(m_months + rhs.m_months);
    }

    /**
     * Subtract the <code>rhs</code> to this <code>XsYearMonthDuration</code> and return the result.
     * @param rhs the other <code>XsYearMonthDuration</code> to subtract from this.
     * @return the result of subtracting the <code>rhs</code> from this <code>XsYearMonthDuration</code>.
     * @throws NullPointerException if <code>rhs</code> is <code>null</code>.
     */
    public XsYearMonthDuration subtract(XsYearMonthDuration rhs) {
        return new XsYearMonthDuration(m_months - rhs.m_months);
    }

    /**
     * Multiple this <code>XsYearMonthDuration</code> by the <code>rhs</code> and return a new
     * <code>XsYearMonthDuration</code>.
     * @param rhs the other <code>XsNumber</code> to multiply this <code>XsYearMonthDuration</code> by.
     * @return the result of multiplying this <code>XsYearMonthDuration</code> by the <code>rhs</code>.
     * @throws NullPointerException if <code>rhs</code> is <code>null</code>.
     */
    public XsYearMonthDuration multiply(final XsNumber rhs) {
        return scaleBy(rhs.castAsDouble());
    }

    /**
     * Scale the current <code>XsYearMonthDuration</code> by the <code>srcval</code>. The result of the
     * multiplication of the current <code>XsYearMonthDuration</code> and the <code>srcval</code> is
     * rounded to the nearest whole month.
     * @param srcval scale the current <code>XsYearMonthDuration</code> by this value.
     * @return A new instance of <code>XsYearMonthDuration</code> that is the result of scacling the
     *         current <code>XsYearMonthDuration</code> by <code>srcval</code>.
     * @throws IllegalArgumentException if <code>srcval</code> is <code>NaN</code>.
     * @throws RuntimeException if the product is <code>NaN</code>, negative or positive infinity.
     */
    private XsYearMonthDuration scaleBy(final double srcval) {
        // A NaN factor is reported as IllegalArgumentException, apart from the invalid-product
        // cases below.
        if (Double.isNaN(srcval)) {
            throw new IllegalArgumentException("srcval :" + double.class.getName() + " is NaN.");
        }

        // compute the product.
        final double product = srcval * m_months;

        // check for invalid results
        if (Double.isNaN(product)) {
            // Reached when an infinite factor meets zero months.
            throw new RuntimeException();
        }
        if (Double.POSITIVE_INFINITY == product) {
            // positive infinity
            throw new RuntimeException();
        }
        if (Double.NEGATIVE_INFINITY == product) {
            // negative infinity
            throw new RuntimeException();
        }

        // Math.round rounds halves up, e.g. 5 months times 1.5 gives 8, and -7.5 gives -7.
        return new XsYearMonthDuration((int) Math.round(product));
    }

    /**
     * Divide the current instance of <code>XsYearMonthDuration</code> by the <code>rhs</code> and return
     * the result in a new instance of <code>XsYearMonthDuration</code>.
     * @param rhs the other <code>XsNumber</code> to divide this <code>XsYearMonthDuration</code> by.
     * @return the result of dividing this <code>XsYearMonthDuration</code> by the <code>rhs</code>.
     */
    public XsYearMonthDuration divide(final XsNumber rhs) {
        XsNumber num = new XsInt(m_months);
        num = num.divide(rhs, 0, 7);

        try {
            // The quotient is converted back to a month count; a cast failure is rethrown
            // unchecked.
            return new XsYearMonthDuration(num.castAsInt());
        } catch (XmlAtomicValueCastException castx) {
            throw new RuntimeWrapException(castx);
        }
    }

    /* ******************************************************************************************** */
    public XsYearMonthDuration castAsYearMonthDuration() {
        return this;
    }

}
