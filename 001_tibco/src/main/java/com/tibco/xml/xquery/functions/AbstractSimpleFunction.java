package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.ExprFunction;

/**
 * Takes its signature from AbstractThreeAnyFunction: two required DEFAULT_TYPE arguments.
 */
final class AbstractSimpleFunction extends AbstractThreeAnyFunction
{
  public static final ExprFunction getInstance() {
    return INSTANCE;
  }

  private AbstractSimpleFunction() {}

  private static final ExprFunction INSTANCE = new AbstractSimpleFunction();
}
