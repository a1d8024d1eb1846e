/*
 * Implements the "mod" operator on numbers, taking the remainder both for raw doubles and for
 * XsNumber values. Each date, time and duration overload here refuses its pairing by throwing the
 * exception built by the three-argument calculate. That method receives the operator name and both
 * operands. getFunctionName reports numeric-mod in the standard functions namespace as the name of
 * the operation.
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

class ModExpr extends NumericBinaryExpr {

  /**@see Expr#getOperator() */
  public String getOperator() {
    return "mod";
  }

  /** @see NumericBinaryExpr#getFunctionName() */
  @Override
  public ExpandedName getFunctionName() {
    return ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "numeric-mod");
  }

  /** @see NumericBinaryExpr#calculate(double, double) */
  protected double calculate(double lhs, double rhs) {
    // Java's floating-point % keeps the sign of the dividend and truncates toward zero, so 7 % -2
    // gives 1.0 and -7 % 2 gives -1.0. A zero divisor gives NaN rather than an error, and 5 %
    // Infinity gives 5.0.
    return lhs % rhs;
  }

  /** @see NumericBinaryExpr#calculate(XsNumber, XsNumber) */
  protected XsNumber calculate(XsNumber lhs, XsNumber rhs) {
    // On the XsNumber path, type promotion and division by zero are left to the value type's own
    // mod.
    return lhs.mod(rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsDateTime, XsDuration) */
  protected XmlAtomicValue calculate(XsDateTime lhs, XsDuration rhs) throws ExprException {
    // calculate(lhs, operator, rhs) returns an exception rather than throwing it. This throw is
    // what stops evaluation, so no remainder of a dateTime by a duration is ever produced.
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsDate, XsDuration) */
  protected XmlAtomicValue calculate(XsDate lhs, XsDuration rhs) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsTime, XsDuration) */
  protected XmlAtomicValue calculate(XsTime lhs, XsDuration rhs) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsYearMonthDuration, XsYearMonthDuration) */
  protected XmlAtomicValue calculate(XsYearMonthDuration lhs, XsYearMonthDuration rhs)
    throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsYearMonthDuration, XsNumber) */
  protected XmlAtomicValue calculate(XsYearMonthDuration lhs, XsNumber rhs) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsNumber, XsYearMonthDuration) */
  protected XmlAtomicValue calculate(XsNumber lhs, XsYearMonthDuration rhs) throws ExprException {
    // Both operand orders of a number with a year-month or day-time duration are refused, so any
    // mod that mixes a duration with a number ends in an error.
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsDayTimeDuration, XsNumber) */
  protected XmlAtomicValue calculate(XsDayTimeDuration lhs, XsNumber rhs) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsNumber, XsDayTimeDuration) */
  protected XmlAtomicValue calculate(XsNumber lhs, XsDayTimeDuration rhs) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsDayTimeDuration, XsDayTimeDuration) */
  protected XmlAtomicValue calculate(XsDayTimeDuration lhs, XsDayTimeDuration rhs)
    throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsDateTime, XsDateTime, XmlAtomicValueCompareContext) */
  protected XmlAtomicValue calculate(XsDateTime lhs, XsDateTime rhs,
                                     XmlAtomicValueCompareContext context) throws ExprException {
    // These same-type date, time and dateTime overloads receive a compare context but never
    // consult it, because the result is an error before any timezone could matter.
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsDate, XsDate, XmlAtomicValueCompareContext) */
  protected XmlAtomicValue calculate(XsDate lhs, XsDate rhs,
                                     XmlAtomicValueCompareContext context) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  /** @see NumericBinaryExpr#calculate(XsTime, XsTime, XmlAtomicValueCompareContext) */
  protected XmlAtomicValue calculate(XsTime lhs, XsTime rhs,
                                     XmlAtomicValueCompareContext context) throws ExprException {
    throw calculate(lhs, getOperator(), rhs);
  }

  //-------------------------------------------------------------------------------------
  // Creation
  //-------------------------------------------------------------------------------------
  public ModExpr(Expr lhs, Expr rhs) {
    super(lhs, rhs);
  }

}
