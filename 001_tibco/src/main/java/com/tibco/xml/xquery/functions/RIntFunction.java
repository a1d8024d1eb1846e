/*
 * Declares the tail argument type as the result of a function taking one required int-typed
 * parameter.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class RIntFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private RIntFunction() {
    super(StandardSequenceTypes.TAIL_ARG_TYPE, StandardSequenceTypes.INT_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new RIntFunction();
}
