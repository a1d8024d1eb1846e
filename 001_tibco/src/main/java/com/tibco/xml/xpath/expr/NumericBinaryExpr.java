/*
 * Sits between BinaryArithmeticExpr and each concrete arithmetic operator. Each protected compute,
 * apply or compare hook forwards to the calculate overload for its operand types, and subclasses
 * implement those overloads. An operator must supply every calculate overload, even for pairings
 * it rejects, and such an overload can throw the exception built by the three-argument calculate.
 * getOperatorSymbol returns getOperator, and getFunctionName names the function the operator
 * matches.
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

/**
 * Binary arithmetic operator whose subclasses give one calculate method for each operand type
 * pairing. The choice of pairing from the operand types is made by BinaryArithmeticExpr.
 */
abstract class NumericBinaryExpr extends BinaryArithmeticExpr {

    public NumericBinaryExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }

    public abstract String getOperator();

    /**
     * The name of the function this operator stands for, such as numeric-add.
     */
    public abstract ExpandedName getFunctionName();

    public String getOperatorSymbol() {
        return getOperator();
    }

    /**
     * Builds, without throwing it, the error for an operand pairing the operator does not support.
     */
    protected ExprException calculate(XmlAtomicValue lhs, String operator, XmlAtomicValue rhs) {
        // The operator text is passed on to the message that unsupportedError builds; the caller
        // decides whether to throw the returned exception.
        return unsupportedError(lhs, operator, rhs);
    }

    /**
     * The only overload that declares no ExprException, so its result depends only on the
     * subclass's double arithmetic.
     */
    protected abstract double calculate(double x, double y);
    /**
     * Unlike the double form, this overload may throw ExprException.
     */
    protected abstract XsNumber calculate(XsNumber x, XsNumber y) throws ExprException;
    /**
     * A date, dateTime or time shifted by a duration. The point in time always comes first, and no
     * overload takes the duration on the left.
     */
    protected abstract XmlAtomicValue calculate(XsDateTime x, XsDuration y) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsDate x, XsDuration y) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsTime x, XsDuration y) throws ExprException;
    /**
     * Two durations of the same kind are combined; year-month and day-time durations are never
     * mixed in one call.
     */
    protected abstract XmlAtomicValue calculate(XsYearMonthDuration x, XsYearMonthDuration y) throws ExprException;
    /**
     * Both orders of duration and number exist, so duration-with-number and number-with-duration
     * each reach the subclass with their order kept.
     */
    protected abstract XmlAtomicValue calculate(XsYearMonthDuration x, XsNumber y) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsNumber x, XsYearMonthDuration y) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsDayTimeDuration x, XsDayTimeDuration y) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsDayTimeDuration x, XsNumber y) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsNumber x, XsDayTimeDuration y) throws ExprException;
    /**
     * Two values of the same point-in-time kind also take a compare context, which the duration
     * forms do not.
     */
    protected abstract XmlAtomicValue calculate(XsDateTime x, XsDateTime y, XmlAtomicValueCompareContext context) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsDate x, XsDate y, XmlAtomicValueCompareContext context) throws ExprException;
    protected abstract XmlAtomicValue calculate(XsTime x, XsTime y, XmlAtomicValueCompareContext context) throws ExprException;

    /**
     * Overload resolution on the declared parameter types picks the calculate target, so changing
     * a parameter type in any hook quietly sends the call to another overload.
     */
    protected double computeDouble(double leftValue, double rightValue) {
        return calculate(leftValue, rightValue);
    }

    protected XsNumber computeNumber(XsNumber left, XsNumber right) throws ExprException {
        return calculate(left, right);
    }

    protected XmlAtomicValue applyDateTimeDuration(XsDateTime dateTime, XsDuration duration) throws ExprException {
        return calculate(dateTime, duration);
    }

    protected XmlAtomicValue applyDateDuration(XsDate date, XsDuration duration) throws ExprException {
        return calculate(date, duration);
    }

    protected XmlAtomicValue applyTimeDuration(XsTime time, XsDuration duration) throws ExprException {
        return calculate(time, duration);
    }

    protected XmlAtomicValue applyYearMonthDurations(XsYearMonthDuration left, XsYearMonthDuration right) throws ExprException {
        return calculate(left, right);
    }

    /**
     * The argument order is kept: applyYearMonthScalar passes the duration first, and
     * applyNumberYearMonth passes the number first.
     */
    protected XmlAtomicValue applyYearMonthScalar(XsYearMonthDuration duration, XsNumber number) throws ExprException {
        return calculate(duration, number);
    }

    protected XmlAtomicValue applyNumberYearMonth(XsNumber number, XsYearMonthDuration duration) throws ExprException {
        return calculate(number, duration);
    }

    protected XmlAtomicValue applyDayTimeDurations(XsDayTimeDuration left, XsDayTimeDuration right) throws ExprException {
        return calculate(left, right);
    }

    /**
     * The day-time hooks pair up the same way as the year-month ones, each keeping its argument
     * order.
     */
    protected XmlAtomicValue applyDayTimeScalar(XsDayTimeDuration duration, XsNumber number) throws ExprException {
        return calculate(duration, number);
    }

    protected XmlAtomicValue applyNumberDayTime(XsNumber number, XsDayTimeDuration duration) throws ExprException {
        return calculate(number, duration);
    }

    /**
     * Forwards two dateTimes and the context to their calculate overload; the result is an atomic
     * value, not a boolean.
     */
    protected XmlAtomicValue compareDateTimes(XsDateTime lhs, XsDateTime rhs, XmlAtomicValueCompareContext ctx) throws ExprException {
        return calculate(lhs, rhs, ctx);
    }

    protected XmlAtomicValue compareDates(XsDate left, XsDate right, XmlAtomicValueCompareContext ctx) throws ExprException {
        return calculate(left, right, ctx);
    }

    protected XmlAtomicValue compareTimes(XsTime lhs, XsTime rhs, XmlAtomicValueCompareContext ctx) throws ExprException {
        return calculate(lhs, rhs, ctx);
    }
}
