/*
 * Represents an XPath yearMonthDuration as a single signed month count kept in XsDuration's
 * m_months, with the second argument to super always 0. parseYearMonthDuration validates text
 * against the form [-]P[nY][nM]. It accepts only the Y and M designators before any 'T', rejects
 * day and time designators, and combines years and months through months(...).
 * compileYearMonthDuration wraps that count in a new value. Every arithmetic method works on
 * m_months and returns a new instance, except divide(1), which returns this.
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

/**
 * Schema type yearMonthDuration.
 */
public class XsYearMonthDuration extends XsDuration implements XmlOperandSum, XmlOperandUnaryMinus {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2003/11/xpath-datatypes", "yearMonthDuration");

    /**
     * The month count is taken as given, and either sign is allowed.
     */
    public XsYearMonthDuration(int iMonths) {
        super(iMonths,0);
    }

    public XsYearMonthDuration(int iYears, int iMonths) {
        // Years are folded into months, so (1, 2) stores 14. The sign check can run only after
        // super, so a value with mixed signs such as (1, -2) is rejected after the count is
        // computed. A zero in either argument makes the product 0, so (0, -5) passes and stores
        // -5.
        super(iYears * 12 + iMonths,0);
        if ((iYears * iMonths) < 0) throw new IllegalArgumentException("Years (" + iYears + ") and months (" + iMonths + ") must have same sign if non-zero");
    }

    /**
     * Parse a yearMonthDuration from a string.
     * @param srcval string containing a yearMonthDuration
     * @return the duration in months
     * @throws IllegalArgumentException if srcval is null
     * @throws XmlAtomicValueParseException if srcval is not a valid yearMonthDuration
     */
    public static int parseYearMonthDuration(String srcval)throws XmlAtomicValueParseException {
        if (srcval == null) throw new IllegalArgumentException("srcval cannot be null");
        // A null string is an IllegalArgumentException, but an empty one is a parse error.
        if (srcval.length() == 0) throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException());
        int cur_char = 0;
        boolean isminus = false;
        {
            // get leading minus, if any
            int minusIdx = srcval.indexOf('-', cur_char);
            // Only the first '-' is examined. It must be at index 0, so "P-1Y" is rejected here.
            if (minusIdx == 0) {
                // yes we have a minus
                isminus = true;
                cur_char = minusIdx + 1;
            } else if (minusIdx >= 0) {
                // negative index means not found, and positive means found but not at zero, which is too late
                throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException("optional minus sign must precede duration"));
            }
        }
        {
            // get leading 'P'
            int pIdx = srcval.indexOf('P', cur_char);
            // indexOf finds the first 'P' at or after cur_char. Requiring it to sit exactly at
            // cur_char forces 'P' to come directly after the optional minus.
            if (pIdx == cur_char) {
                // slide cur_char past the p
                cur_char = pIdx + 1;
            } else {
                // must start with 'P' right before or after optional minus
                throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException("must start with 'P' (period)"));
            }
        }
        // look for T
        int tIdx = srcval.indexOf('T', cur_char);
        int iYears = 0;
        int iMonths = 0;
        {
            // get years
            int yIdx = srcval.indexOf('Y', cur_char);
            // we found something if its index is non-negative
            if (yIdx >= 0) {
                // but if we found T first that's an error
                if ((tIdx < 0) || (yIdx < tIdx)) {
                    // cur_char is immediately after 'P' or after prior designator
                    try {
                        // The years text is everything from cur_char up to 'Y', so "P12Y" gives
                        // 12. An empty field such as "PY" makes Integer.parseInt throw, and that
                        // exception is wrapped.
                        iYears = Integer.parseInt(srcval.substring(cur_char, yIdx));
                        cur_char = yIdx + 1;
                    } catch (NumberFormatException nfe) {
                        throw new XmlAtomicValueParseException(srcval, NAME, nfe);
                    }
                } else {
                    throw new XmlAtomicValueParseException(srcval, NAME, new IllegalArgumentException("'Y' designator cannot be in the time area"));
                }
            }
            // get months
            int mIdx = srcval.indexOf('M', cur_char);
            if (mIdx >= 0) {
                // An 'M' before any 'T' is a month count. An 'M' after 'T' means minutes, so mIdx
                // is reset to -1 and does not count as a year-month designator. The minutes check
                // further down then rejects it.
                if ((tIdx < 0) || (mIdx < tIdx)) {
                    try {
                        // cur_char sits just past 'Y' when years were read, so "P1Y2M" parses 1
                        // year and then the "2" before 'M'.
                        iMonths = Integer.parseInt(srcval.substring(cur_char, mIdx));
                        cur_char = mIdx + 1;
                    } catch (NumberFormatException nfe) {
                        throw new XmlAtomicValueParseException(srcval, NAME, nfe);
                    }
                } else {
                    // found month as minutes - ignore
                    mIdx = -1;
                }
            }
            // look for Day
            int dIdx = srcval.indexOf('D', cur_char);
            // Any 'D' after the consumed designators makes the value a day-time duration, which is
            // rejected.
            if (dIdx >= 0) {
                throw new XmlAtomicValueParseException(srcval, NAME);
            }
            // slide past optional T
            if (tIdx >= 0) {
                // When a 'T' is present, the searches for H, M and S start just after it.
                cur_char = tIdx + 1;
            }
            // look for H, M and S
            int hIdx = srcval.indexOf('H', cur_char);
            if (hIdx >= 0) {
                throw new XmlAtomicValueParseException(srcval, NAME);
            }

            // look for M (minutes)
            int minIdx = srcval.indexOf('M', cur_char);
            // Any remaining 'M' is rejected. This catches minutes such as "P1YT2M" and also a
            // second month designator such as "P1M2M", because cur_char is already past the first
            // 'M'.
            if (minIdx >= 0) {
                throw new XmlAtomicValueParseException(srcval, NAME);
            }

            // look for S
            int sIdx = srcval.indexOf('S', cur_char);
            if (sIdx >= 0) {
                throw new XmlAtomicValueParseException(srcval, NAME);
            }
            // a year or month designator is required and no day/time designator is allowed
            boolean hasYearMonth = yIdx >= 0 || mIdx >= 0;
            boolean hasDayTime = dIdx >= 0 || hIdx >= 0 || minIdx >= 0 || sIdx >= 0;
            if (hasYearMonth) {
                if (hasDayTime) {
                    throw new XmlAtomicValueParseException(srcval, NAME);
                } else {
                    // The sign and both parsed fields go to months(...) to produce the returned
                    // count.
                    return months(isminus, iYears, iMonths);
                }
            } else {
                // A string with neither a Y nor an M designator, such as "P" or "-P", is rejected.
                throw new XmlAtomicValueParseException(srcval, NAME);
            }
        }
    }

    public static XsYearMonthDuration compileYearMonthDuration(String srcval)throws XmlAtomicValueParseException {
        return new XsYearMonthDuration(parseYearMonthDuration(srcval));
    }

    public XmlUberType getUberType() {
        return UT.YEAR_MONTH_DURATION;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        // Also reports itself as equal to or derived from the general duration type.
        if (typeName.equals(NAME) || typeName.equals(XsDuration.NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * These two overrides tell the inherited XsDuration code that the value has a year-month part
     * and no time part.
     */
    protected boolean hasYearMonth() {
        return true;
    }

    protected boolean hasTime() {
        return false;
    }

    public XmlOperandSum sum(XmlOperandSum operand2) throws XmlAtomicValueCastException {
        // The cast throws XmlAtomicValueCastException when the operand cannot be a
        // yearMonthDuration. The month counts are then added as ints, so a sum outside the int
        // range wraps.
        XsYearMonthDuration castdur = operand2.castAsYearMonthDuration();
        return new XsYearMonthDuration(this.m_months + castdur.m_months);
    }

    public XmlOperandSum divide(int operand2) {
        if (1 == operand2) {
            return this;
        }
        // Integer division truncates toward zero: 7 months / 2 gives 3 and -7 / 2 gives -3. A
        // divisor of 0 throws ArithmeticException.
        return new XsYearMonthDuration(this.m_months / operand2);
    }

    public XmlOperandUnaryMinus negative() {
        return new XsYearMonthDuration(this.m_months * -1);
    }

    public XsYearMonthDuration add(XsYearMonthDuration operand2) {
        return new XsYearMonthDuration(this.m_months + operand2.m_months);
    }

    public XsYearMonthDuration subtract(XsYearMonthDuration operand2) {
        return new XsYearMonthDuration(this.m_months - operand2.m_months);
    }

    public XsYearMonthDuration multiply(XsNumber operand2) {
        return multiplyByDouble(operand2.castAsDouble());
    }

    /**
     * A NaN factor throws IllegalArgumentException. A NaN or infinite product throws a plain
     * RuntimeException; for example, an infinite factor times 0 months gives NaN. Otherwise
     * Math.round picks the nearest whole number, with halves rounded up: 5 months * 1.5 = 7.5
     * gives 8, and -7.5 gives -7. The result is then narrowed from long to int.
     */
    private XsYearMonthDuration multiplyByDouble(double operand2) {
        if (Double.isNaN(operand2)) {
            throw new IllegalArgumentException("srcval :" + double.class.getName() + " is NaN.");
        }
        double result = operand2 * this.m_months;
        if (Double.isNaN(result)) {
            throw new RuntimeException();
        }
        if (Double.POSITIVE_INFINITY == result) {
            throw new RuntimeException();
        } else if (Double.NEGATIVE_INFINITY == result) {
            throw new RuntimeException();
        }
        return new XsYearMonthDuration((int)Math.round(result));
    }

    public XsYearMonthDuration divide(XsNumber operand2) {
        // The division is delegated to XsInt.divide, and its result is cast back to an int month
        // count. A failed cast is rethrown unchecked as RuntimeWrapException.
        XsNumber result = new XsInt(this.m_months).divide(operand2, 0, 7);
        try {
            return new XsYearMonthDuration(result.castAsInt());
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Returning the instance itself lets sum use another yearMonthDuration operand without
     * conversion.
     */
    public XsYearMonthDuration castAsYearMonthDuration() {
        return this;
    }
}
