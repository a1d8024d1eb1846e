package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.ExprFunction;

/**
 * Takes its signature from AbstractThreeArgBase: two required DEFAULT_TYPE arguments.
 */
final class EmptyArgsFunction extends AbstractThreeArgBase
{
  public static final ExprFunction getInstance() {
    return INSTANCE;
  }
  
  private EmptyArgsFunction() {}

  private static final ExprFunction INSTANCE = new EmptyArgsFunction();
}
