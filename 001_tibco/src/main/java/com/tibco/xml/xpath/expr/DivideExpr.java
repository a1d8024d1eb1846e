/*
 * Implements division for NumericBinaryExpr. Doubles use Java division, typed numbers use
 * XsNumber.divide at a fixed scale, and a duration divided by a number is delegated to the
 * duration type. Every other pairing, including duration by duration and anything with dates or
 * times, throws the exception that the three-argument calculate builds with the 'div' symbol.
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

import java.math.BigDecimal;

class DivideExpr extends NumericBinaryExpr {
    
    
    public DivideExpr(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }

    public String getOperator() {
        return "div";
    }

    public ExpandedName getFunctionName() {
        return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-divide");
    }
    
    protected double calculate(double x, double y) {
        // Double division never throws: 1/0 gives Infinity and 0/0 gives NaN.
        return x / y;
    }
    
    
    /**
     * Unlike the double overload, a zero divisor here fails. Any ArithmeticException from divide
     * is rethrown as an ExprException with the original as its cause.
     */
    protected XsNumber calculate(XsNumber x, XsNumber y) throws ExprException {
        try {
            // Asks for eighteen decimal places rounded half up, the minimum precision that XML Schema requires for xs:decimal.
            int scale = 18;
            // Half-up rounding: 2 div 3 comes out as 0.666666666666666667, because the nineteenth
            // digit, 6, rounds the last kept digit up.
            int rounding = BigDecimal.ROUND_HALF_UP;
            return x.divide(y, scale, rounding);
        }
        catch (ArithmeticException e) {
            throw new ExprException("Division by zero", e);
        }
    }
    
    protected XmlAtomicValue calculate(XsDateTime x, XsDuration y) throws ExprException {
        throw calculate(x, getOperator(), y);
    }

    protected XmlAtomicValue calculate(XsDate x, XsDuration y) throws ExprException {
        throw calculate(x, getOperator(), y);
    }
    
    protected XmlAtomicValue calculate(XsTime x, XsDuration y) throws ExprException {
        throw calculate(x, getOperator(), y);
    }
    
    protected XmlAtomicValue calculate(XsYearMonthDuration x, XsYearMonthDuration y) throws ExprException {
        // Two year-month durations cannot be divided by each other here, so this throws.
        throw calculate(x, getOperator(), y);
    }
    
    protected XmlAtomicValue calculate(XsYearMonthDuration x, XsNumber y) throws ExprException{
        // Dividing a duration by a number is left to the duration type's own divide; the day-time
        // overload below does the same.
        return x.divide(y);
    } 
 
    protected XmlAtomicValue calculate(XsNumber x, XsYearMonthDuration y) throws ExprException {
        throw calculate( x, getOperator() , y);
    }

    protected XmlAtomicValue calculate(XsDayTimeDuration x, XsNumber y) throws ExprException {
        return x.divide(y);
    }

    protected XmlAtomicValue calculate(XsNumber x, XsDayTimeDuration y) throws ExprException {
        // A number divided by a duration is refused, as are the paired-time cases below, whose
        // compare context goes unused.
        throw calculate( x, getOperator() , y);
    }

    protected XmlAtomicValue calculate(XsDayTimeDuration x, XsDayTimeDuration y) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
    
    protected XmlAtomicValue calculate(XsDateTime x, XsDateTime y, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
    
    protected XmlAtomicValue calculate(XsDate x, XsDate y, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
    
    protected XmlAtomicValue calculate(XsTime x, XsTime y, XmlAtomicValueCompareContext context) throws ExprException {
        throw calculate( x, getOperator() , y);
    }
}
