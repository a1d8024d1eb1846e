/*
 * Implements the multiplication operator by overriding the arithmetic hooks inherited from
 * ArithmeticExpr. Doubles and XsNumber values multiply directly, and a year-month or day-time
 * duration may be multiplied by a number on either side. Every other hook here, including the date
 * and time pairings, throws via unsupportedOperation with both values and the operator symbol.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;

/*
 * Multiply
 */

class MultiplyExpr
        extends ArithmeticExpr {

    public MultiplyExpr(Expr a, Expr b) {
        super(a, b);
    }

    @Override
    public String getOperator() {
        return "*";
    }

    public ExpandedName functionName() {
        // Names the operation numeric-multiply in the XPath functions namespace; the name is fixed
        // whatever the operand types are.
        return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-multiply");
    }

    @Override
    protected double applyDouble(double a, double b) {
        // Ordinary Java double multiplication: overflow gives an infinity rather than an error,
        // and NaN in either operand yields NaN.
        return a * b;
    }

    @Override
    protected XsNumber applyNumber(XsNumber a, XsNumber b) {
        return a.multiply(b);
    }

    @Override
    protected XmlAtomicValue addDateTimeDuration(XsDateTime a, XsDuration b)
            throws ExprException {
        // This hook, named for the addition case, rejects a date-time and duration pairing for
        // multiplication.
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue addDateDuration(XsDate a, XsDuration b) throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue addTimeDuration(XsTime a, XsDuration b) throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue addYearMonthDurations(XsYearMonthDuration a, XsYearMonthDuration b)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue multiplyYearMonthDuration(XsYearMonthDuration a, XsNumber b)
            throws ExprException {
        return a.multiply(b);
    }

    @Override
    protected XmlAtomicValue multiplyNumberYearMonth(XsNumber a, XsYearMonthDuration b)
            throws ExprException {
        // The operands are swapped so that number-times-duration reuses the duration's own
        // multiply; for example 2 * d and d * 2 both end in d.multiply(2).
        return b.multiply(a);
    }

    @Override
    protected XmlAtomicValue addDayTimeDurations(XsDayTimeDuration a, XsDayTimeDuration b)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue multiplyDayTimeDuration(XsDayTimeDuration a, XsNumber b)
            throws ExprException {
        return a.multiply(b);
    }

    @Override
    protected XmlAtomicValue multiplyNumberDayTime(XsNumber a, XsDayTimeDuration b)
            throws ExprException {
        // Same operand swap as for year-month durations: the number is passed into the day-time
        // duration's multiply.
        return b.multiply(a);
    }

    @Override
    protected XmlAtomicValue subtractDateTimes(XsDateTime a, XsDateTime b, XmlAtomicValueCompareContext context)
            throws ExprException {
        // The date and time difference hooks reject multiplication too, and the compare context
        // goes unused.
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue subtractDates(XsDate a, XsDate b, XmlAtomicValueCompareContext context)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue subtractTimes(XsTime a, XsTime b, XmlAtomicValueCompareContext context)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }
}
