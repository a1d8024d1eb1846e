package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.ExprFunction;

/**
 * Takes its signature from AbstractThreeAnyFunction: two required DEFAULT_TYPE arguments.
 */
final class ExtraSimpleFunction extends AbstractThreeAnyFunction
{
  public static final ExprFunction getInstance() {
    return INSTANCE;
  }

  private ExtraSimpleFunction() {}

  private static final ExprFunction INSTANCE = new ExtraSimpleFunction();
}
