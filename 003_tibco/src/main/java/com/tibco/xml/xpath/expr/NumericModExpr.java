/*
 * Implements the XPath 'mod' operator as an ArithmeticExpr subclass that computes results only for
 * numeric operands. A pair of doubles goes through Java's % remainder, and a pair of XsNumber
 * values goes through XsNumber.mod. All twelve typed hooks for dates, times, dateTimes and
 * durations throw the unsupportedOperation error with 'mod' as the operator, so no date or
 * duration combination yields a value here.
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
 * Internalized op:numeric-mod.
 */
class NumericModExpr extends ArithmeticExpr {
    
    /**
     * expr1 is the dividend and expr2 the divisor, matching p1 % p2 in the hooks.
     */
    public NumericModExpr(Expr expr1, Expr expr2) {
        super(expr1, expr2);
    }
    
    @Override
    public String getOperator() { return "mod"; }
    
    /**
     * Pairs the 'mod' symbol from getOperator with the function name numeric-mod in the XPath
     * functions namespace.
     */
    public ExpandedName getFunctionName() { return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-mod"); }

    @Override
    protected double applyDouble(double p1, double p2) {
        // Java's % truncates toward zero and keeps the sign of the dividend: 5.5 % 2 is 1.5, -5 %
        // 3 is -2 and 5 % -3 is 2. Any value % 0.0 is NaN rather than an exception.
        return p1 % p2;
    }

    @Override
    protected XsNumber applyNumber(XsNumber p1, XsNumber p2) {
        // Unlike the divide operator, this does not catch ArithmeticException, so anything
        // XsNumber.mod throws propagates unchanged.
        return p1.mod(p2);
    }
    
    /**
     * A dateTime, date or time taken mod a duration is rejected here and in the next two hooks, as
     * is a pair of year-month durations in the third.
     */
    @Override 
    protected XmlAtomicValue addDateTimeDuration(XsDateTime p1, XsDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue addDateDuration(XsDate p1, XsDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue addTimeDuration(XsTime p1, XsDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue addYearMonthDurations(XsYearMonthDuration p1, XsYearMonthDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    /**
     * A duration and a number, in either order, are rejected by this hook and the next three.
     */
    @Override 
    protected XmlAtomicValue multiplyYearMonthDuration(XsYearMonthDuration p1, XsNumber p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue multiplyNumberYearMonth(XsNumber p1, XsYearMonthDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue multiplyDayTimeDuration(XsDayTimeDuration p1, XsNumber p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    @Override 
    protected XmlAtomicValue multiplyNumberDayTime(XsNumber p1, XsDayTimeDuration p2) throws ExprException {
        throw unsupportedOperation(p1, getOperator(), p2);
    } 
    /**
     * Two day-time durations here, and two dateTimes, dates or times in the three hooks after this
     * one, are rejected the same way.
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
