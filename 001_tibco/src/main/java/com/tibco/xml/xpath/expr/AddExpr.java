/*
 * Implements the addition operator for NumericBinaryExpr. Each calculate overload handles one pair
 * of operand types: doubles, typed numbers, a date, time or dateTime plus a duration, and two
 * durations of the same kind all produce a sum. A duration with a number, or two points in time,
 * throw instead.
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

class AddExpr extends NumericBinaryExpr {
    
    
    public AddExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }
    
    public String getOperator() {
        return "+";
    }
    
    public ExpandedName getFunctionName() {
        // Gives the operator a function identity, numeric-add in the XPath functions namespace,
        // alongside its '+' symbol.
        return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions","numeric-add");
    }

    
    protected double calculate(double x, double y) {
        // Plain Java double addition never throws, so NaN and infinities pass through. For
        // example, 1.5 + NaN is NaN, and an overflowing sum gives Infinity rather than an error.
        return x + y;
    }
    
    protected XsNumber calculate(XsNumber x, XsNumber y) {
        // Typed numeric operands are added by XsNumber.add, not through double conversion.
        return x.add(y);
    }
    
    protected XmlAtomicValue calculate(XsDateTime x, XsDuration y) {
        // A point in time plus a duration is computed by the value type's own add, and the same
        // holds for dates and times below.
        return x.add(y);
    }

    protected XmlAtomicValue calculate(XsDate x, XsDuration y) {
        return x.add(y);
    }
    
    protected XmlAtomicValue calculate(XsTime x, XsDuration y) {
        return x.add(y);
    }
    
    protected XmlAtomicValue calculate(XsYearMonthDuration x, XsYearMonthDuration y) {
        return x.add(y);
    }
    
    protected XmlAtomicValue calculate(XsYearMonthDuration x, XsNumber y) throws ExprException{
        // Adding a number to a duration is not defined. This overload and its mirror images throw
        // the exception that the three-argument calculate builds from both operands and the '+'
        // symbol.
        throw calculate( x, getOperator() , y);
    }

    protected XmlAtomicValue calculate(XsNumber x, XsYearMonthDuration y) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
 

    protected XmlAtomicValue calculate(XsDayTimeDuration x, XsNumber y) throws ExprException {
        throw calculate( x, getOperator() , y);
    }

    protected XmlAtomicValue calculate(XsNumber x, XsDayTimeDuration y) throws ExprException {
        throw calculate( x, getOperator() , y);
    }

    protected XmlAtomicValue calculate(XsDayTimeDuration x, XsDayTimeDuration y) throws ExprException {
        return x.add(y);
    }

    protected XmlAtomicValue calculate(XsDateTime x, XsDateTime y, XmlAtomicValueCompareContext context) throws ExprException {
        // Two dateTimes, dates or times cannot be added. The compare context goes unused and the
        // call throws in the same way as the duration-number cases.
        throw calculate( x, getOperator() , y);
    }
    
    protected XmlAtomicValue calculate(XsDate x, XsDate y, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
    
    protected XmlAtomicValue calculate(XsTime x, XsTime y, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
}
