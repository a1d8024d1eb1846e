/*
 * Shared descriptor of a fixed four-parameter function. The first parameter takes the default type
 * and every later one takes the extra argument type; the resolved result is the default type
 * whatever the arguments are.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ConstantArityFunction implements XQueryFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  /**
   * Returns true for every count, including zero and counts above four; the minimum of four is
   * reported only through getMinArgs.
   */
  public boolean acceptsArgCount(int argCount) {
    return true;
  }

  public SmSequenceType getArgType(int parameter, int signature) {
    // Only index 0 is treated specially, so parameter 2 or 7 gets the extra type whatever the
    // signature value.
    if (parameter == 0) return StandardSequenceTypes.DEFAULT_TYPE;
    return StandardSequenceTypes.EXTRA_ARG_TYPE;
  }

  public int getArgCount() {
    return 4;
  }

  public boolean isFocusDependent() {
    return false;
  }

  public int getMinArgs() {
    return 4;
  }
  public boolean isVariadic() {
    return false;
  }
  public SmSequenceType resolveReturnType(
      SmSequenceType[] argTypes, ExprContext2 c2, ExprEnvironment env,
      Expr focusArg, Expr[] args)
  {
    return StandardSequenceTypes.DEFAULT_TYPE;
  }
  private ConstantArityFunction() {}

  private static final XQueryFunction INSTANCE = new ConstantArityFunction();
}
