/*
 * Implements the subtraction operator by overriding the arithmetic hooks inherited from
 * ArithmeticExpr. Numbers subtract directly. A date, time or dateTime minus a duration, and a
 * duration minus a duration of the same kind, go through the hooks named for addition but call
 * subtract. Two dates, two times or two dateTimes give a duration, and every hook that multiplies
 * a duration by a number throws through unsupportedOperation.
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
 * Subtract
 */

class SubtractExpr
        extends ArithmeticExpr {

    public SubtractExpr(Expr a, Expr b) {
        super(a, b);
    }

    @Override
    public String getOperator() {
        return "-";
    }

    public ExpandedName functionName() {
        return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-subtract");
    }

    @Override
    protected double applyDouble(double a, double b) {
        // IEEE double subtraction, so results can carry rounding: 0.3 - 0.1 yields
        // 0.19999999999999998, not 0.2.
        return a - b;
    }

    @Override
    protected XsNumber applyNumber(XsNumber a, XsNumber b) {
        return a.subtract(b);
    }

    @Override
    protected XmlAtomicValue addDateTimeDuration(XsDateTime a, XsDuration b) {
        // Although the hook is named for addition, the duration is subtracted from the date-time
        // rather than added.
        return a.subtract(b);
    }

    @Override
    protected XmlAtomicValue addDateDuration(XsDate a, XsDuration b) throws ExprException {
        return a.subtract(b);
    }

    @Override
    protected XmlAtomicValue addTimeDuration(XsTime a, XsDuration b) throws ExprException {
        return a.subtract(b);
    }

    @Override
    protected XmlAtomicValue addYearMonthDurations(XsYearMonthDuration a, XsYearMonthDuration b) {
        // The left operand's own subtract computes the difference, so operand order matters: a
        // minus b, not b minus a.
        return a.subtract(b);
    }

    @Override
    protected XmlAtomicValue multiplyYearMonthDuration(XsYearMonthDuration a, XsNumber b)
            throws ExprException {
        // Subtraction rejects all four number-and-duration hooks and passes both values and the
        // operator symbol to unsupportedOperation.
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue multiplyNumberYearMonth(XsNumber a, XsYearMonthDuration b)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue addDayTimeDurations(XsDayTimeDuration a, XsDayTimeDuration b)
            throws ExprException {
        return a.subtract(b);
    }

    @Override
    protected XmlAtomicValue multiplyDayTimeDuration(XsDayTimeDuration a, XsNumber b)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue multiplyNumberDayTime(XsNumber a, XsDayTimeDuration b)
            throws ExprException {
        throw unsupportedOperation(a, getOperator(), b);
    }

    @Override
    protected XmlAtomicValue subtractDateTimes(XsDateTime a, XsDateTime b, XmlAtomicValueCompareContext context) {
        // Two date-times give a day-time duration through the left value's dayTimeDuration, with
        // the compare context handed through.
        return a.dayTimeDuration(b, context);
    }

    @Override
    protected XmlAtomicValue subtractDates(XsDate a, XsDate b, XmlAtomicValueCompareContext context) throws ExprException {
        // Dates and times use duration instead, again taking the compare context from the caller.
        return a.duration(b, context);
    }

    @Override
    protected XmlAtomicValue subtractTimes(XsTime a, XsTime b, XmlAtomicValueCompareContext context) throws ExprException {
        return a.duration(b, context);
    }
}
