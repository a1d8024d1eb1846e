/*
 * Implements the XPath 'div' operator by supplying the per-type hooks that ArithmeticExpr
 * declares. Doubles are divided with Java's IEEE arithmetic. XsNumber operands go through
 * XsNumber.divide, and any ArithmeticException from it becomes an ExprException. When a year-month
 * or day-time duration is on the left and a number on the right, the hook divides the duration by
 * that number. Every other typed hook throws the unsupportedOperation error tagged 'div': date,
 * time and dateTime shifts and subtractions, duration plus duration, and a number on the left.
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
 * An "Expr" implementation of op:numeric-divide.
 */
class NumericDivideExpr extends ArithmeticExpr {
    
    /**
     * expr1 is the dividend and expr2 the divisor, matching p1 / p2 in the hooks.
     */
    public NumericDivideExpr(Expr expr1, Expr expr2) {
        super(expr1, expr2);
    }
    
    /**
     * Passed to every unsupportedOperation call in this class as the operator text.
     */
    @Override
    public String getOperator() { return "div"; }
    
    public ExpandedName getFunctionName() { return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-divide"); }

    @Override
    protected double applyDouble(double p1, double p2) {
        // Java double rules apply with no zero check: 1.0 / 0.0 is Infinity, -1.0 / 0.0 is
        // -Infinity and 0.0 / 0.0 is NaN, so this path never throws.
        return p1 / p2;
    }

    @Override
    protected XsNumber applyNumber(XsNumber p1, XsNumber p2) throws ExprException {
        // XsNumber.divide receives the fixed arguments 18 and 4 unchanged. Any ArithmeticException
        // it raises is rethrown as an ExprException with the message 'Division by zero' and the
        // original exception as its cause, so callers only need to handle ExprException.
        try {
            return p1.divide(p2, 18, 4);
        } catch (ArithmeticException e) {
            throw new ExprException("Division by zero", e);
        }
    }

    /**
     * Shifting a dateTime, date or time by a duration, and adding two year-month durations, are
     * not divisions, so this hook and the next three throw.
     */
    @Override 
    protected XmlAtomicValue addDateTimeDuration(XsDateTime p1,  XsDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue addDateDuration(XsDate p1, XsDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue addTimeDuration(XsTime p1,  XsDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue addYearMonthDurations(XsYearMonthDuration p1, XsYearMonthDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    /**
     * For 'div', this hook returns the year-month duration on the left divided by the number on
     * the right, using the duration's own divide.
     */
    @Override 
    protected XmlAtomicValue multiplyYearMonthDuration(XsYearMonthDuration p1, XsNumber p2) throws ExprException {
        return p1.divide(p2);
    } 
    /**
     * A number divided by a year-month duration is rejected; only the duration-div-number order is
     * accepted.
     */
    @Override 
    protected XmlAtomicValue multiplyNumberYearMonth(XsNumber p1, XsYearMonthDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    /**
     * Same shape as the year-month case: for example, PT2H div 2 calls divide on the PT2H
     * duration.
     */
    @Override 
    protected XmlAtomicValue multiplyDayTimeDuration(XsDayTimeDuration p1, XsNumber p2) throws ExprException {
        return p1.divide(p2);
    } 
    /**
     * A number divided by a day-time duration is rejected.
     */
    @Override 
    protected XmlAtomicValue multiplyNumberDayTime(XsNumber p1, XsDayTimeDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    /**
     * Two day-time durations, and the pairs of dateTimes, dates or times in the three hooks that
     * follow, all throw for 'div'.
     */
    @Override 
    protected XmlAtomicValue addDayTimeDurations(XsDayTimeDuration p1, XsDayTimeDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue subtractDateTimes(XsDateTime p1, XsDateTime p2, XmlAtomicValueCompareContext cc) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue subtractDates(XsDate p1, XsDate p2, XmlAtomicValueCompareContext cc) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue subtractTimes(XsTime p1, XsTime p2, XmlAtomicValueCompareContext cc) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 

}
