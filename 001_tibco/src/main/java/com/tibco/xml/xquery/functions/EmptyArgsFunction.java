/*
 * One shared descriptor built on AbstractThreeArgBase, with a default result type and two required
 * default parameters.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.XQueryFunction;

final class EmptyArgsFunction extends AbstractThreeArgBase
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  
  private EmptyArgsFunction() {}

  private static final XQueryFunction INSTANCE = new EmptyArgsFunction();
}
