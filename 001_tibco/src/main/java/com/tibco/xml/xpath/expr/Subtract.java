/*
 * Supplies the "-" operator to the shared binary arithmetic base class, which picks one of these
 * calculate overloads by operand types. Numbers subtract either as doubles or as XsNumber values.
 * A date, time or dateTime minus a duration gives a shifted value, and two durations of the same
 * kind give a duration. Two dates, times or dateTimes give the duration between them, using the
 * supplied compare context. Mixing a year-month or day-time duration with a number, in either
 * order, is rejected.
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
 * Implementation of the subtraction operation.
 */
class Subtract extends NumericBinaryExpr {


    public String getOperator() {
        return "-";
    }

    public ExpandedName getFunctionName() {
        // The same function name is reported for every operand type, including the date and
        // duration cases.
        return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-subtract");
    }


    /*
     * @see NumericBinaryExpr#calculate(double, double)
     */
    protected double calculate(double a, double b) {
      // Plain IEEE double subtraction, so NaN and infinities follow Java rules; for example, 1.0 -
      // NaN is NaN.
      return a - b;
    }

    /*
     * @see NumericBinaryExpr#calculate(XsNumber, XsNumber)
     */
    protected XsNumber calculate(XsNumber a, XsNumber b) {
      // Delegates to XsNumber, so the result type follows that class's numeric rules rather than
      // double arithmetic.
      return a.subtract(b);
    }


    /*
     * @see NumericBinaryExpr#calculate(XsDateTime, XsDuration)
     */
    protected XmlAtomicValue calculate(XsDateTime a, XsDuration b) {
      return a.subtract(b);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsDate, XsDuration)
     */
    protected XmlAtomicValue calculate(XsDate a, XsDuration b) throws ExprException {
      return a.subtract(b);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsTime, XsDuration)
     */
    protected XmlAtomicValue calculate(XsTime a, XsDuration b) throws ExprException {
      return a.subtract(b);
    }

    
    /*
     * @see NumericBinaryExpr#calculate(XsYearMonthDuration, XsYearMonthDuration)
     */
    protected XmlAtomicValue calculate(XsYearMonthDuration a, XsYearMonthDuration b) {
      return a.subtract(b);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsYearMonthDuration, XsNumber)
     */
    protected XmlAtomicValue calculate(XsYearMonthDuration a, XsNumber b) throws ExprException {
      // The inherited calculate that takes the operator text builds the exception thrown here, so
      // this method never returns a value.
      throw calculate(a, getOperator(), b);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsNumber, XsYearMonthDuration)
     */
    protected XmlAtomicValue calculate(XsNumber a, XsYearMonthDuration b) throws ExprException {
      throw calculate(a, getOperator(), b);
    }
    

    /*
     * @see NumericBinaryExpr#calculate(XsDayTimeDuration, XsDayTimeDuration)
     */
    protected XmlAtomicValue calculate(XsDayTimeDuration a, XsDayTimeDuration b) throws ExprException {
      return a.subtract(b);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsDayTimeDuration, XsNumber)
     */
    protected XmlAtomicValue calculate(XsDayTimeDuration a, XsNumber b) throws ExprException {
      // Same rejection as the year-month cases, here for a day-time duration mixed with a number.
      throw calculate(a, getOperator(), b);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsNumber, XsDayTimeDuration)
     */
    protected XmlAtomicValue calculate(XsNumber a, XsDayTimeDuration b) throws ExprException {
      throw calculate(a, getOperator(), b);
    }
    


    /*
     * @see NumericBinaryExpr#calculate(XsDateTime, XsDateTime, XmlAtomicValueCompareContext)
     */
    protected XmlAtomicValue calculate(
        XsDateTime a,
        XsDateTime b,
        XmlAtomicValueCompareContext context)
        {
      // A dateTime minus a dateTime yields a day-time duration through dayTimeDuration, while the
      // date and time cases below call duration.
      return a.dayTimeDuration(b, context);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsDate, XsDate, XmlAtomicValueCompareContext)
     */
    protected XmlAtomicValue calculate(XsDate a, XsDate b, XmlAtomicValueCompareContext context)
        throws ExprException {
      return a.duration(b, context);
    }

    /*
     * @see NumericBinaryExpr#calculate(XsTime, XsTime, XmlAtomicValueCompareContext)
     */
    protected XmlAtomicValue calculate(XsTime a, XsTime b, XmlAtomicValueCompareContext context)
        throws ExprException {
      return a.duration(b, context);
    }


    /**
     * Constructor.
     * 
     * @param lhs
     *            The left hand part of the subtraction
     * @param rhs
     *            The right hand part of the subtraction
     */
    public Subtract(Expr lhs, Expr rhs) {
        super(lhs, rhs);
    }
}
