/*
 * Implements XQueryFunction directly instead of going through the signature bases. It describes a
 * variadic function that needs at least one argument, reports two declared parameters, ignores the
 * focus and resolves every call to the case type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class BooleanArgFunction implements XQueryFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  /**
   * Every count except zero passes, so a call with 5 arguments is accepted even though getArgCount
   * reports 2.
   */
  public boolean acceptsArgCount(int argCount) {
    if (argCount==0) return false;
    return true;
  }

  public SmSequenceType getArgType(int parameter, int signature) {
    // only the two-argument form has a distinct type for its first argument
    if (signature == 2) {
      // With signature 2, only parameter 0 gets the leading type; getArgType(1, 2) and
      // getArgType(0, 1) both fall through to the default type.
      if (parameter == 0) return StandardSequenceTypes.LEADING_ARG_TYPE;
    }
    return StandardSequenceTypes.DEFAULT_TYPE;
  }

  public int getArgCount() {
    return 2;
  }

  public boolean isFocusDependent() {
    return false;
  }

  public int getMinArgs() {
    return 1;
  }

  public boolean isVariadic() {
    return true;
  }

  public SmSequenceType resolveReturnType(
      SmSequenceType[] argTypes, ExprContext2 c2, ExprEnvironment env,
      Expr focusArg, Expr[] args)
  {
    return StandardSequenceTypes.CASE_TYPE;
  }
  private BooleanArgFunction() {}

  private static final XQueryFunction INSTANCE = new BooleanArgFunction();
}
