/*
 * Shared descriptor with a default result type and two required parameters, the variadic argument
 * type first and the default type second; SignatureFunction still fixes the minimum at the full
 * count.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class VariadicPairFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private VariadicPairFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.VARIADIC_ARG_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new VariadicPairFunction();
}
