/*
 * Implements the XPath '+' operator by supplying the per-type hooks that ArithmeticExpr declares.
 * Numbers are added either as raw doubles or through XsNumber.add. A date, time or dateTime plus a
 * duration, and two durations of the same kind, are combined by the left operand's own add method.
 * The hooks that pair a duration with a number, and those that take two dates, times or dateTimes,
 * throw the error built by unsupportedOperation, naming '+' and both operands.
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
 * Internalized op:numeric-add.
 */
class NumericAddExpr extends ArithmeticExpr {

    /**
     * expr1 supplies the left operand p1 and expr2 the right operand p2 seen by each hook below.
     */
    public NumericAddExpr(Expr expr1, Expr expr2) {
        super(expr1, expr2);
    }

    @Override
    public String getOperator() { return "+"; }
    
    /**
     * Pairs the '+' symbol with the function name numeric-add in the XPath functions namespace.
     */
    public ExpandedName getFunctionName() { return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-add"); }

    @Override
    protected double applyDouble(double p1, double p2) {
        // Plain IEEE double addition with no error path: 0.1 + 0.2 gives 0.30000000000000004, and
        // overflow past Double.MAX_VALUE yields Infinity.
        return p1 + p2;
    }

    @Override
    protected XsNumber applyNumber(XsNumber p1, XsNumber p2) {
        // The left operand's XsNumber.add decides the result type and precision.
        return p1.add(p2);
    }

    /**
     * The dateTime is the receiver, and its add method shifts it by the duration.
     */
    @Override 
    protected XmlAtomicValue addDateTimeDuration(XsDateTime p1, XsDuration p2) {
        return p1.add(p2);
    } 
    
    @Override 
    protected XmlAtomicValue addDateDuration(XsDate p1, XsDuration p2) {
        return p1.add(p2);
    } 

    @Override 
    protected XmlAtomicValue addTimeDuration(XsTime p1, XsDuration p2) {
        return p1.add(p2);
    } 

    /**
     * Both operands are year-month durations, for example P1Y2M and P10M, and the left one's add
     * combines them.
     */
    @Override 
    protected XmlAtomicValue addYearMonthDurations(XsYearMonthDuration p1, XsYearMonthDuration p2) {
        return p1.add(p2);
    } 

    /**
     * This hook and the next three, which pair a duration with a number in either order, throw for
     * '+', passing getOperator() to unsupportedOperation.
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
     * Two day-time durations, for example PT1H and PT30M, are combined by the left operand's add.
     */
    @Override 
    protected XmlAtomicValue addDayTimeDurations(XsDayTimeDuration p1, XsDayTimeDuration p2) throws ExprException {
        return p1.add(p2);
    } 

    /**
     * Two dateTimes here, and two dates or two times in the next two hooks, are rejected for '+';
     * the compare context is never consulted before the throw.
     */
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
