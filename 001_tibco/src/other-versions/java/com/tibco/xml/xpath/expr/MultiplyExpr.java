/*
 * Defines multiplication for the numeric binary framework. Doubles and XsNumber values are
 * multiplied directly, and year-month or day-time durations can be scaled by a number in either
 * order. Each other pairing here, such as a date or time with a duration, or two durations, throws
 * the ExprException built by the inherited calculate(left, operator, right) helper. getOperator
 * supplies the symbol that goes into that error.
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
 * The XPath <code>*</code> expression.
 */
class MultiplyExpr extends NumericBinaryExpr {

    public String getOperator() {
        return "*";
    }

    public ExpandedName getFunctionName() {
        return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions","numeric-multiply");
    }
    
    /**
     * Follows Java double arithmetic, so overflow gives infinity and infinity times zero gives
     * NaN.
     */
    protected double calculate(double left, double right) {
        return left * right;
    }
    
    protected XsNumber calculate(XsNumber left, XsNumber right) {
        return left.multiply(right);
    }
    
    protected XmlAtomicValue calculate(XsDateTime left, XsDuration right) throws ExprException {
        // The inherited calculate(left, operator, right) builds the exception and this method
        // throws it, so it never returns normally.
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsDate left, XsDuration right) throws ExprException {
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsTime left, XsDuration right) throws ExprException {
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsYearMonthDuration left, XsYearMonthDuration right) throws ExprException {
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsYearMonthDuration left, XsNumber right) throws ExprException {
        // The duration does the scaling itself; the number-first overload below swaps its
        // operands, so d * 2 and 2 * d go through the same multiply.
        return left.multiply(right);
    }
    
    protected XmlAtomicValue calculate(XsNumber left, XsYearMonthDuration right) throws ExprException {
        // Number times duration is passed to the duration's multiply with the operands swapped,
        // matching the duration-first case above.
        return right.multiply(left);
    }
    
    /**
     * Two day-time durations cannot be multiplied and raise the operator error.
     */
    protected XmlAtomicValue calculate(XsDayTimeDuration left, XsDayTimeDuration right) throws ExprException {
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsDayTimeDuration left, XsNumber right) throws ExprException {
        return left.multiply(right);
    }
    
    protected XmlAtomicValue calculate(XsNumber left, XsDayTimeDuration right) throws ExprException {
        return right.multiply(left);
    }
    
    /**
     * The compare context is unused, because each of these date, dateTime and time pairings
     * throws.
     */
    protected XmlAtomicValue calculate(XsDateTime left, XsDateTime right, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsDate left, XsDate right, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate(left,getOperator(),right);
    }
    
    protected XmlAtomicValue calculate(XsTime left, XsTime right, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate(left,getOperator(),right);
    }

    public MultiplyExpr(Expr left, Expr right) {
        super(left, right);
    }
    
}
