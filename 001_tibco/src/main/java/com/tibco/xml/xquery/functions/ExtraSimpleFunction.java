/*
 * Another shared descriptor with the AbstractThreeAnyFunction signature: a default result type and
 * two required default parameters.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.XQueryFunction;

final class ExtraSimpleFunction extends AbstractThreeAnyFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  private ExtraSimpleFunction() {}

  private static final XQueryFunction INSTANCE = new ExtraSimpleFunction();
}
