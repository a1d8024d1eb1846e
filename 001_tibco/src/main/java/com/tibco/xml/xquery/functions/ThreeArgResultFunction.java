/*
 * Shared descriptor with two default parameters, the second of which may be omitted; its result is
 * the zero-option result type, both as declared and as resolved.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeArgResultFunction extends OptionalLastArgFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the constant however many arguments were given, so omitting the second argument does
   * not change the inferred type.
   */
  public SmSequenceType resolveReturnType(
      SmSequenceType[] argTypes, ExprContext2 c2, ExprEnvironment env,
      Expr focusArg, Expr[] args)
  {
    return StandardSequenceTypes.ZERO_OPTION_RESULT_TYPE;
  }

  private ThreeArgResultFunction() {
    super(StandardSequenceTypes.ZERO_OPTION_RESULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ThreeArgResultFunction();
}
