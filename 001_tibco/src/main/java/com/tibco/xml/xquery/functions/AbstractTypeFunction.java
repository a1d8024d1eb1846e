/*
 * Shared descriptor for a function with one required parameter whose result is the abstract result
 * type, both as declared at construction and as resolved during type checking.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AbstractTypeFunction extends SignatureFunction
{
  /**
   * Ignores the argument types, context, environment and argument expressions and returns the
   * constant given to the constructor, so the inferred type never depends on the call.
   */
  public SmSequenceType resolveReturnType(
      SmSequenceType[] argTypes, ExprContext2 c2, ExprEnvironment env,
      Expr focusArg, Expr[] args)
  {
    return StandardSequenceTypes.ABSTRACT_RESULT_TYPE;
  }
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  private AbstractTypeFunction() {
    super(StandardSequenceTypes.ABSTRACT_RESULT_TYPE, StandardSequenceTypes.SINGLE_ARG_TYPE);
  }

  private static final XQueryFunction INSTANCE = new AbstractTypeFunction();
}
